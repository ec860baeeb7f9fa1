import com.valtetro.util.MacUtil;

/**
 * Shows the PIN block, TXN encryption, MAC and TXN decryption.
 * Usage: Example sessionKey pin text
 */
public class Example {
	public static void main(String[] args) {
		String key = args[0];
		String txn = MacUtil.getTXN(key, args[2]);
		System.out.println("PIN block: " + MacUtil.getPinBlock(key, args[1]));
		System.out.println("TXN:       " + txn);
		System.out.println("MAC:       " + MacUtil.getMAC(key, txn));
		System.out.println("Decrypted: " + MacUtil.getDecTXN(txn, key));
	}
}
