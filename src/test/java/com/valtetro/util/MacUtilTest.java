/*
 * Checks each MacUtil method against values rebuilt from the CryptoUtilTest helpers: the key is
 * the SHA-256 half-XOR of the session text, expanded to K1 K2 K1 for DESede, and results are
 * compared as uppercase hex. Empty, null or undecryptable input must give the string "99999".
 */
package com.valtetro.util;

import static com.valtetro.util.CryptoUtilTest.jce;
import static com.valtetro.util.CryptoUtilTest.k1k2k1;
import static com.valtetro.util.CryptoUtilTest.xorKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import org.apache.commons.codec.binary.Hex;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class MacUtilTest {
	private static final String KEY = "session";

	/**
	 * Reference DESede CBC encryption under the session key, with the padding chosen by the
	 * caller.
	 */
	private static byte[] encrypt(byte[] data, String padding) throws Exception {
		return jce("DESede", k1k2k1(xorKey(KEY)), data, padding);
	}

	private static String hex(byte[] data) {
		return Hex.encodeHexString(data).toUpperCase();
	}

	@Test
	public void mainPrintsStartSuccessful() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Standard output is replaced only for this call and restored in finally, so later tests
		// print normally.
		System.setOut(new PrintStream(buffer));
		try {
			MacUtil.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("start successful", buffer.toString().trim());
	}

	@Test
	public void pinBlockIsKeyThenPinPaddedToEightBytes() throws Exception {
		// "1234" is padded with four spaces to 8 bytes, so the block is 32 hex digits of key
		// followed by 16 of PIN; an 8-digit PIN needs no padding.
		assertEquals(hex(xorKey(KEY)) + hex("1234    ".getBytes()), MacUtil.getPinBlock(KEY, "1234"));
		assertEquals(hex(xorKey(KEY)) + hex("12345678".getBytes()), MacUtil.getPinBlock(KEY, "12345678"));
	}

	@Test
	public void txnIsTripleDesOfUtf8Text() throws Exception {
		assertEquals(hex(encrypt("hello".getBytes(StandardCharsets.UTF_8), "PKCS5Padding")),
				MacUtil.getTXN(KEY, "hello"));
	}

	@Test
	public void macIsLastFourBytesOfEncryptedDigestOfEncryptedTxn() throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(encrypt("ABCD".getBytes(), "PKCS5Padding"));
		// The 32-byte digest is already a multiple of 8, so NoPadding works and gives 32 bytes, of
		// which the last 4 make an 8-digit MAC.
		byte[] enc = encrypt(digest, "NoPadding");
		assertEquals(hex(Arrays.copyOfRange(enc, enc.length - 4, enc.length)), MacUtil.getMAC(KEY, "ABCD"));
	}

	@Test
	public void decTxnGivesBase64OfTextAndFailsOnBadData() {
		StringWriter log = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		// The appender captures MacUtil's log, so the test can check below that the decrypted text
		// is not written to it.
		MacUtil.log.addAppender(appender);
		try {
			assertEquals("aGVsbG8=", MacUtil.getDecTXN(MacUtil.getTXN(KEY, "hello"), KEY));
		} finally {
			MacUtil.log.removeAppender(appender);
		}
		assertFalse(log.toString().contains("aGVsbG8="));
		// Input that is not hex, or ciphertext made under another key, must yield "99999".
		assertEquals("99999", MacUtil.getDecTXN("not hex", KEY));
		assertEquals("99999", MacUtil.getDecTXN(MacUtil.getTXN("other", "hello"), KEY));
	}

	@Test
	public void emptyOrNullInputGives99999() {
		// Null and the empty string are each tried in every argument position of every method.
		for (String bad : new String[] { null, "" }) {
			assertEquals("99999", MacUtil.getPinBlock(bad, "1234"));
			assertEquals("99999", MacUtil.getPinBlock(KEY, bad));
			assertEquals("99999", MacUtil.getTXN(bad, "hello"));
			assertEquals("99999", MacUtil.getTXN(KEY, bad));
			assertEquals("99999", MacUtil.getMAC(bad, "ABCD"));
			assertEquals("99999", MacUtil.getMAC(KEY, bad));
			assertEquals("99999", MacUtil.getDecTXN(bad, KEY));
			assertEquals("99999", MacUtil.getDecTXN("00", bad));
		}
	}
}
