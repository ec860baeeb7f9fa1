package com.valtetro.util;

/**
 * Base64 encoding (RFC 4648, with padding, no line breaks), handed on to the JDK's encoder.
 */
public class Base64 {
	/**
	 * @param data the bytes to encode
	 * @return the Base64 text of the bytes, as bytes
	 */
	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}
}
