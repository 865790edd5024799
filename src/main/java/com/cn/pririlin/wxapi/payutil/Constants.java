/*
 * Holds the app ID that AppRegister registers with the WeChat SDK.
 */
package com.cn.pririlin.wxapi.payutil;

public class Constants {

	//APP_ID 替换为你的应用从官方网站申请到的合法appId
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

}
