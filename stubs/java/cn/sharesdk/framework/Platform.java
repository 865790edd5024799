// Stand-in for ShareSDK: a platform; shares and signs in at once, calling back its listener.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;
	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
		db = new PlatformDb(name);
	}

	public String getName() {
		return name;
	}

	public Context getContext() {
		return ShareSDK.context;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** No platform client to hand the sign-in to: it always goes the web way. */
	public void SSOSetting(boolean disabled) {
	}

	/** Signs in with the platform's account and answers with its user data. */
	public void showUser(String account) {
		// This calls back at once on the caller's thread; ShareSDK signs in over the network and
		// calls back asynchronously.
		HashMap<String, Object> res = db.signIn();
		if (listener != null)
			listener.onComplete(this, ACTION_USER_INFOR, res);
	}

	/** Answers with what was shared. */
	public void share(ShareParams params) {
		if (listener != null)
			listener.onComplete(this, ACTION_SHARE, params);
	}

	public static class ShareParams extends HashMap<String, Object> {
		public void setTitle(String title) {
			put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			put("imageUrl", imageUrl);
		}

		public void setUrl(String url) {
			put("url", url);
		}

		public void setSite(String site) {
			put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			put("siteUrl", siteUrl);
		}

		public void setShareType(int shareType) {
			put("shareType", shareType);
		}
	}
}
