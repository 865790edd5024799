/*
 * Shared constants: six integer codes that YAsyncTask posts to its Handler to choose an error
 * toast, a connection time value and two broadcast action strings.
 */
package com.jy.ljylibrary;

public class YContants {

	public static final int CONNECTION_TIMEOUT = 100;

	public static final int JSON_EXCEPTION = 102;

	public static final int OTHER_EXCEPTION = 103;
	
	public static final int CONNECTION_EXCEPTION = 104;
	
	public static final int XMLPULL_PARSER_EXCEPTION = 105;
	
	public static final int UNKNOWN_HOST_EXCEPTION = 106;
	/**
	 * 网络连接超时时间
	 */
	public static final int CONNECTION_TIME = 1500;

	/** 屏幕超时开启广播 */
	public static final String ACTION_START_POWER_SCREEN = "com.jy.ljylibrary.powerscreen.start";

	/** 屏幕超时关闭广播 */
	public static final String ACTION_STOP_POWER_SCREEN = "com.jy.ljylibrary.powerscreen.stop";

}
