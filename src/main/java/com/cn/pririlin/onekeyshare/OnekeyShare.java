/*
 * Builds a share dialog from a fixed list of share platforms and sends one shared set of
 * parameters to whichever platform the user taps. The setters fill params before show is called.
 * show adds a button only for the platforms the share library returns, and each click dismisses
 * the dialog, applies the SSO flag and listener, then shares. Unless setCallback replaces it, the
 * instance is its own listener: each result becomes a message posted through UIHandler, and
 * handleMessage shows the matching toast on the main thread.
 */
package com.cn.pririlin.onekeyshare;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.cn.pririlin.R;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

/**
 * 快捷分享：列出已配置的平台，点击后分享到该平台；未设置回调时自己提示分享结果
 */
public class OnekeyShare implements PlatformActionListener, Handler.Callback {
	/**
	 * NAMES and LABELS are parallel arrays, so LABELS[i] is the button text for the platform
	 * NAMES[i]; both must keep the same length and order.
	 */
	private static final String[] NAMES = {"Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo"};
	private static final String[] LABELS = {"微信好友", "微信朋友圈", "QQ", "QQ空间", "新浪微博"};
	private final Platform.ShareParams params = new Platform.ShareParams();
	private boolean disableSSO;
	/**
	 * Defaults to this instance, so the three result methods below show toasts whenever no other
	 * callback has been set.
	 */
	private PlatformActionListener callback = this;

	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		params.setTitleUrl(titleUrl);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImageUrl(String imageUrl) {
		params.setImageUrl(imageUrl);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	public void setSite(String site) {
		params.setSite(site);
	}

	public void setSiteUrl(String siteUrl) {
		params.setSiteUrl(siteUrl);
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		final Dialog dialog = new Dialog(context);
		dialog.setTitle("分享到");
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < NAMES.length; i++) {
			final Platform platform = ShareSDK.getPlatform(NAMES[i]);
			// A name the share library does not return is skipped, so the dialog can show fewer
			// buttons than NAMES has.
			if (platform == null)
				continue;
			Button button = new Button(context);
			button.setText(LABELS[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// disableSSO, callback and params are read when the button is clicked, not
					// when show runs, so setter calls made while the dialog is open still take
					// effect.
					platform.SSOSetting(disableSSO);
					platform.setPlatformActionListener(callback);
					platform.share(params);
				}
			});
			panel.addView(button);
		}
		dialog.setContentView(panel);
		dialog.show();
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		toast(platform, R.string.share_succeed);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		toast(platform, R.string.share_fail);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		toast(platform, R.string.share_cancel);
	}

	// 平台可能在其他线程回调，提示放到主线程
	private void toast(Platform platform, int resId) {
		// The resource id travels in arg1 and the platform's context in obj; handleMessage reads
		// them back in exactly that shape.
		Message msg = new Message();
		msg.arg1 = resId;
		msg.obj = platform.getContext();
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		Toast.makeText((Context) msg.obj, msg.arg1, Toast.LENGTH_SHORT).show();
		return false;
	}
}
