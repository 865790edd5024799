/*
 * Maps full-width characters to half-width in one pass over a char copy. Code point 12288 becomes
 * a space, and code points 65281 to 65374 are shifted down by 65248, so 65313 becomes 65.
 */
package com.jy.ljylibrary.util;

/**
 * 字符串工具类
 */
public class YStringUtils {

	/** 全角转半角 */
	public static String toDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288)
				c[i] = ' ';
			else if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}
}
