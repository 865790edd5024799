package com.cn.pririlin;

public final class BuildConfig {
	public final static boolean DEBUG = false;

}
