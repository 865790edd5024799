/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.jy.ljylibrary.util;

import java.security.MessageDigest;

/**
 * MD5加密工具类
 */
public class YMD5Util {

	/** 返回UTF-8字符串的32位小写十六进制MD5值 */
	public static String getMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			// b & 0xff turns the signed byte into the range 0 to 255, so %02x always gives two
			// digits; byte -1 becomes ff.
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			// Checked exceptions are wrapped here, as is the NullPointerException that a null str
			// raises inside the try.
			throw new RuntimeException(e);
		}
	}
}
