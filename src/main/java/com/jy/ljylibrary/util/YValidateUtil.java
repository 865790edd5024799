/*
 * Simple string checks: emptiness, and a phone pattern of exactly 11 digits that starts with 1 and
 * has 3 to 9 as its second digit.
 */
package com.jy.ljylibrary.util;

import java.util.regex.Pattern;

/**
 * 校验工具类
 */
public class YValidateUtil {

	/** 手机号：1开头的11位数字 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/** null或""时返回true */
	public static boolean isEmptyString(String str) {
		return str == null || str.length() == 0;
	}

	/** 校验手机号码 */
	public static boolean checkPhoneNumber(String phone) {
		// Pattern.matcher throws NullPointerException for a null phone, so null must be ruled out
		// before this call.
		return PHONE.matcher(phone).matches();
	}
}
