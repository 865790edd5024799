/*
 * Fixed codes shared across screens: integer ids for five share targets, three payment kinds and
 * three web view modes, plus an intent action string and one constant string. Callers compare
 * against these values, so changing one changes its meaning everywhere it is read.
 */
package com.cn.pririlin;

public class SwineContants {

	public static final int SHARE_TYPE_wechat_timeline = 5;

	public static final int SHARE_TYPE_sina = 3;

	public static final int SHARE_TYPE_qzone = 2;
	
	public static final int SHARE_TYPE_wechat = 1;

	public static final int SHARE_TYPE_qq = 4;

	public static final String PW_STR = "www.farm-portal.example";

	public static final String WXPay_UpdateOrderAction = "com.cn.pririlin.updateOrder";
	
	public final static int PAY_TYPE1=1;

	public final static int PAY_TYPE2=2;
	
	public final static int PAY_TYPE3=3;

	
	public final static int WEBVIEW_TYPE1=1;
	public final static int WEBVIEW_TYPE2=2;	
	public final static int WEBVIEW_TYPE3=3;
	
}
