package com.cn.pririlin.onekeyshare;

/**
 * 快捷分享主题枚举
 */
public enum OnekeyShareTheme {
	/**
	 * 默认界面主题
	 */
	CLASSIC,
	/**
	 * 浅蓝色界面主题
	 */
	SKYBLUE,
}
