/*
 * Callback that receives a platform and its share parameters to customize.
 */
package com.cn.pririlin.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 快捷分享中根据各个平台的不同特点定制内容中包含的信息
 *
 */
public interface ShareContentCustomizeCallback {

	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
