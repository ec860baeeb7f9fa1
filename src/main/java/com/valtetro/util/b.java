package com.valtetro.util;

/**
 * String checks used by {@link MacUtil}.
 */
public class b {
	/**
	 * @param s the string to check
	 * @return true when the string is null or empty
	 */
	public static boolean a(String s) {
		return s == null || s.isEmpty();
	}
}
