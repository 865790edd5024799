// Stand-in for ShareSDK: the configured share/sign-in platforms of the app.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
	static Context context;
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	/** A new app starts with fresh platforms (no signed-in accounts). */
	public static void initSDK(Context ctx) {
		if (ctx.getApplicationContext() != context) {
			context = ctx.getApplicationContext();
			platforms.clear();
			// Only these five platforms exist here, whatever the app configures for ShareSDK.
			for (String name : new String[]{"Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo"})
				platforms.put(name, new Platform(name));
		}
	}

	/** Null for a platform that is not configured. */
	public static Platform getPlatform(String name) {
		return platforms.get(name);
	}
}
