/*
 * Checks CryptoUtil against reference values computed directly with javax.crypto and
 * MessageDigest: digest selection, hex decoding, the SHA-256 half-XOR key, and CBC encryption with
 * a zero IV. The static helpers jce, xorKey and k1k2k1 are also imported by MacUtilTest to build
 * its expected values.
 */
package com.valtetro.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class CryptoUtilTest {
	/**
	 * Twelve bytes is not a multiple of the 8-byte DES block, so PKCS5Padding adds 4 bytes and the
	 * ciphertext is 16 bytes.
	 */
	private static final byte[] DATA = "twelve bytes".getBytes();

	/** 3DES or DES, CBC, zero IV, encrypting with javax.crypto directly. */
	static byte[] jce(String algorithm, byte[] key, byte[] data, String padding) throws Exception {
		Cipher cipher = Cipher.getInstance(algorithm + "/CBC/" + padding);
		// The IV is 8 zero bytes because DES and DESede both use an 8-byte block.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, algorithm), new IvParameterSpec(new byte[8]));
		return cipher.doFinal(data);
	}

	/** The XOR of the two halves of SHA-256(text), computed here with MessageDigest. */
	static byte[] xorKey(String text) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes());
		byte[] key = new byte[16];
		for (int i = 0; i < 16; i++) {
			// Byte i of the key is hash[i] XOR hash[i + 16], folding the 32-byte digest to 16
			// bytes.
			key[i] = (byte) (hash[i] ^ hash[i + 16]);
		}
		return key;
	}

	/**
	 * Builds the 24-byte K1 K2 K1 form of a 16-byte key by appending its first 8 bytes again; the
	 * key must be at least 16 bytes long.
	 */
	static byte[] k1k2k1(byte[] key) {
		byte[] expanded = new byte[24];
		System.arraycopy(key, 0, expanded, 0, 16);
		System.arraycopy(key, 0, expanded, 16, 8);
		return expanded;
	}

	@Test
	public void digestDefaultsToSha256AndGivesNullForUnknownAlgorithm() throws Exception {
		// The expected bytes are SHA-256 of "abc", so an empty algorithm name gives SHA-256.
		assertArrayEquals(CryptoUtil.hexDecode("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad"),
				CryptoUtil.digest("abc".getBytes(), ""));
		assertNull(CryptoUtil.digest("abc".getBytes(), "NO-SUCH-DIGEST"));
	}

	@Test
	public void hexDecodeGivesBytesAndRejectsBadHex() {
		assertArrayEquals(new byte[] { 0x0a, (byte) 0xff }, CryptoUtil.hexDecode("0aFF"));
		try {
			// The character 'g' is not a hex digit, so the call must throw.
			CryptoUtil.hexDecode("0g");
			fail();
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void hashXorKeyXorsTheHalvesOfSha256() throws Exception {
		assertArrayEquals(xorKey("session"), CryptoUtil.hashXorKey("session"));
	}

	@Test
	public void desForEightByteKey() throws Exception {
		byte[] key = "8bytekey".getBytes();
		byte[] enc = CryptoUtil.encrypt(1, 1, key, DATA, "PKCS5Padding", null);
		assertArrayEquals(jce("DES", key, DATA, "PKCS5Padding"), enc);
		assertArrayEquals(DATA, CryptoUtil.decrypt(1, 1, key, enc, "PKCS5Padding", null));
	}

	@Test
	public void tripleDesExpandsSixteenByteKeyAndTakesTwentyFourByteKey() throws Exception {
		byte[] key = "sixteen byte key".getBytes();
		byte[] expected = jce("DESede", k1k2k1(key), DATA, "PKCS5Padding");
		assertArrayEquals(expected, CryptoUtil.encrypt(1, 1, key, DATA, "PKCS5Padding", null));
		// An already expanded 24-byte key gives the same ciphertext, so encrypt accepts both key
		// lengths.
		assertArrayEquals(expected, CryptoUtil.encrypt(1, 1, k1k2k1(key), DATA, "PKCS5Padding", null));
		assertArrayEquals(DATA, CryptoUtil.decrypt(1, 1, key, expected, "PKCS5Padding", null));
	}
}
