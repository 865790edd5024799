/*
 * Holds a custom platform entry's label, click handler, and enabled and disabled logo bitmaps.
 */
package com.cn.pririlin.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 第三方平台自定义平台入口（与分享的自定义平台活套用）
 */
public class CustomerLogo {
	public String label;
	public View.OnClickListener listener;
	public Bitmap enableLogo;
	public Bitmap disableLogo;
}
