package com.valtetro.util;

/**
 * String checks used by {@link MacUtil}.
 */
public class StringUtil {
	/**
	 * @param s the string to check
	 * @return true when the string is null or empty
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
