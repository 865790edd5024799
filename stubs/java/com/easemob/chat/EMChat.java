// Stand-in for the Easemob push/chat SDK: start-up; init starts a fresh chat manager for the app.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		EMChatManager.instance = new EMChatManager();
	}

	/**
	 * Ignored here; Easemob switches its debug logging.
	 */
	public void setDebugMode(boolean debugMode) {
	}

	public void setAppInited() {
	}
}
