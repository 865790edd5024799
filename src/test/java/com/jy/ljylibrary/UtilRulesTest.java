package com.jy.ljylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jy.ljylibrary.util.YMD5Util;
import com.jy.ljylibrary.util.YValidateUtil;

import org.junit.Test;

public class UtilRulesTest {

	@Test
	public void md5IsLowerCaseHexOfUtf8() {
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", YMD5Util.getMD5(""));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", YMD5Util.getMD5("abc"));
		assertEquals("a7bac2239fcdcb3a067903d8077c4a07", YMD5Util.getMD5("中文"));
	}

	@Test
	public void phoneAndEmptyChecks() {
		assertTrue(YValidateUtil.checkPhoneNumber("13812345678"));
		assertFalse(YValidateUtil.checkPhoneNumber("1381234567"));
		assertFalse(YValidateUtil.checkPhoneNumber("23812345678"));
		assertFalse(YValidateUtil.checkPhoneNumber("1381234567a"));
		assertTrue(YValidateUtil.isEmptyString(null));
		assertTrue(YValidateUtil.isEmptyString(""));
		assertFalse(YValidateUtil.isEmptyString(" "));
	}
}
