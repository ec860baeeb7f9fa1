/*
 * Builds hex-encoded transaction values from a session key: a PIN block, an encrypted TXN, a
 * four-byte MAC over that ciphertext, and the decryption of a TXN. Each method first turns the
 * session key into a 16-byte key with CryptoUtil.hashXorKey, then passes data to CryptoUtil. None
 * of them throws: empty input or any caught exception yields the string "99999", which is set in a
 * finally block.
 */
package com.valtetro.util;

import org.apache.commons.codec.binary.Hex;
import org.apache.log4j.Logger;

public class MacUtil {
	static Logger log = Logger.getLogger(MacUtil.class);
	
	private static final int ALG_DES	= 1;		
	private static final int MODE_CBC	= 1;	
	
	private static final byte[] icvD = { 0,0,0,0, 0,0,0,0 };
	private static final byte[] icvM = { 1,2,3,4, 5,6,7,8 };   

	public static void main(String[] args) {
		System.out.println("start successful");
	}
	
	/**將sessionKey雜湊後的key與補空白至8的倍數的pin串接，轉為十六進位字串
	 * @param sessionKey
	 * @param pin
	 * @return PinBlock十六進位字串，失敗時為"99999"
	 */
	public static String getPinBlock(String sessionKey, String pin) {
		log.info("getPinBlock--->transData received");
		String result = "";
		try {
			if(StringUtil.isEmpty(sessionKey) || StringUtil.isEmpty(pin)){
				return "99999";
			}
			byte[] hashKey = CryptoUtil.hashXorKey(sessionKey);
			
			// Pads with spaces to a multiple of eight characters. For example, a 4-character pin
			// gets 4 spaces, and with the 16-byte key the block is 24 bytes, or 48 hex digits.
			int len = pin.length();
			int x = len % 8;
			if(x > 0){
				for (int i = 0; i < 8-x; i++) {
					pin += " ";
				}
			}
			
			byte[] pinData = pin.getBytes("UTF-8");
			byte[] pinBlock = new byte[hashKey.length + pinData.length];
			System.arraycopy(hashKey, 0, pinBlock, 0, hashKey.length);
			System.arraycopy(pinData, 0, pinBlock, hashKey.length, pinData.length);
			
			result = new String(Hex.encodeHex(pinBlock)).toUpperCase();
			log.info("getPinBlock--->PinBlock generated");
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// This also covers a null key from hashXorKey, whose NullPointerException is caught
			// and leaves result empty.
			if(StringUtil.isEmpty(result)){
				result = "99999";
			}
		}
		return result;
	}
	/**DES-CBC算法加密TXN
	 * @param sessionKey
	 * @param text
	 * @return byte2HexStr
	 */
	public static String getTXN(String sessionKey, String text) {
		log.info("getTXN--->transData received");
		String result = "";
		// The labelled break leaves the try early on empty input, and the finally block still
		// runs.
		finally1 : try {
				if(StringUtil.isEmpty(sessionKey) || StringUtil.isEmpty(text)){
					result = "99999";
					break finally1;
				}
				byte[] textData = text.getBytes("UTF-8");
				byte[] hashKey = CryptoUtil.hashXorKey(sessionKey); 
				
				// CryptoUtil expands the 16-byte key to 24 bytes, so this is DESede in CBC mode
				// with PKCS5 padding.
				byte[] encData = CryptoUtil.encrypt(ALG_DES, MODE_CBC, hashKey, textData,
						"PKCS5Padding", icvD);
		
				result = new String(Hex.encodeHex(encData)).toUpperCase();
				log.info("getTXN--->result = "+result);
				
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(StringUtil.isEmpty(result)){
				result = "99999";
			}
		}
		return result;
	}

	/**用sessionkey对txn进行DES-CBC加密，再对密文取sha256摘要并再次进行DES-CBC加密,取加密结果的后四个字节作为mac
	 * @param sessionKey
	 * @param txn
	 * @return mac十六进位字串，失败时为"99999"
	 */
	public static String getMAC(String sessionKey, String txn) {
		log.info("getMAC--->transData received");
		String result = "";
		finally1 : try {
				if(StringUtil.isEmpty(sessionKey) || StringUtil.isEmpty(txn)){
					result = "99999";
					break finally1;
				}
				byte[] txnData = txn.getBytes("UTF-8");
				byte[] hashKey = CryptoUtil.hashXorKey(sessionKey); 
				
				byte[] enTxnData = CryptoUtil.encrypt(ALG_DES, MODE_CBC, hashKey, txnData, 
						"PKCS5Padding",icvD);
				// SHA-256 yields 32 bytes, a multiple of the 8-byte block, so the second
				// encryption can use NoPadding.
				byte[] sha256Digest = CryptoUtil.digest(enTxnData, "SHA-256");
				byte[] encData = CryptoUtil.encrypt(ALG_DES, MODE_CBC, hashKey, sha256Digest, 
						"NoPadding",icvM);
				
				// The last four bytes of the 32-byte ciphertext become the MAC, 8 hex digits.
				byte[] verifyWord = new byte[4];
				System.arraycopy(encData, encData.length - 4, verifyWord, 0, 4);
				
				result = new String(Hex.encodeHex(verifyWord)).toUpperCase();
				log.info("getMAC--->result = "+result);
				
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(StringUtil.isEmpty(result)){
				result = "99999";
			}
		}
		return result;
	}

	public static String getDecTXN(String transData, String sessionKey) {
		log.info("getDecTXN--->transData = "+transData);
		String result = "";
		finally1 : try {
				if(StringUtil.isEmpty(transData) || StringUtil.isEmpty(sessionKey)){
					result = "99999";
					break finally1;
				}
				// transData is hex as produced by getTXN; odd-length or non-hex input makes
				// hexDecode throw, which ends in "99999".
				byte[] encTxnData = CryptoUtil.hexDecode(transData);
				byte[] hashKey = CryptoUtil.hashXorKey(sessionKey); 
				
				byte[] decTxnData = CryptoUtil.decrypt(ALG_DES, MODE_CBC, hashKey, encTxnData,
						"PKCS5Padding", icvD);
				
				String decData = new String(decTxnData, "UTF-8");
		
				// The decrypted text is returned as the output of Base64.encode, not as plain
				// text.
				result = new String(Base64.encode(decData.getBytes("UTF-8")),"UTF-8");
				log.info("getDecTXN--->TXN decrypted");
				
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(StringUtil.isEmpty(result)){
				result = "99999";
			}
		}
		return result;
	}


}
