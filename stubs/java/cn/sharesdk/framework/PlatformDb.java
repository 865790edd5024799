// Stand-in for ShareSDK: the signed-in account of a platform; put() sets the account a sign-in uses.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
	private final String name;
	private final HashMap<String, Object> data = new HashMap<String, Object>();

	PlatformDb(String name) {
		this.name = name;
	}

	public void put(String key, String value) {
		data.put(key, value);
	}

	public String get(String key) {
		Object value = data.get(key);
		return value == null ? null : value.toString();
	}

	HashMap<String, Object> signIn() {
		if (get("userID") == null) {
			// The account is made up from the platform name with an empty icon, and nothing is
			// fetched from the platform.
			put("userID", name.toLowerCase() + "-openid");
			put("nickname", name + "用户");
			put("icon", "");
		}
		put("token", "token-" + get("userID"));
		data.put("expiresTime", System.currentTimeMillis() + 7200000L);
		return new HashMap<String, Object>(data);
	}

	public String getToken() {
		return get("token");
	}

	public long getExpiresTime() {
		Object value = data.get("expiresTime");
		return value instanceof Long ? (Long) value : 0;
	}

	public String getUserIcon() {
		return get("icon");
	}

	public String getUserName() {
		return get("nickname");
	}

	public String getUserId() {
		return get("userID");
	}

	public String getPlatformNname() {
		return name;
	}
}
