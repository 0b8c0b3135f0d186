/*
 * Sums per-character weights into a double; "ab中" gives 0.5 + 0.5 + 1 = 2.0. text must not be
 * null.
 */
package com.jaldatec.rrp.utils;

/**
 * 按汉字计的文字长度：汉字等非 ASCII 字符算 1，ASCII 字符算半个
 */
public class TextLengthUtils {

	public static double getLength(String text) {
		double length = 0;
		for (int i = 0; i < text.length(); i++) {
			length += text.charAt(i) < 128 ? 0.5 : 1;
		}
		return length;
	}
}
