package com.cn.pririlin.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**
 * 主题分享回调接口
 *
 */
public interface ThemeShareCallback {
	/**
	 * 分享
	 * @param ceditHashMap 数据
	 */
	public void doShare(HashMap<Platform, HashMap<String, Object>> ceditHashMap);
}
