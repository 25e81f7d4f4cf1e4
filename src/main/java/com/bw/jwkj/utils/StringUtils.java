/*
 * Null-tolerant string tests: isEmpty checks only the length, so "  " is not empty, while hasText
 * trims the string first.
 */
package com.bw.jwkj.utils;

public class StringUtils {
	/**
	 * True for null or "".
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * True when the string holds at least one non-blank character.
	 */
	public static boolean hasText(String str) {
		return str != null && str.trim().length() > 0;
	}
}
