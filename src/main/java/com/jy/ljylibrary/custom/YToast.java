/*
 * Keeps one Toast built on the application context and reuses it, so a new message changes the
 * text of the toast on screen.
 */
package com.jy.ljylibrary.custom;

import android.content.Context;
import android.widget.Toast;

/**
 * 共用一个Toast，新消息替换正在显示的消息
 */
public class YToast {

	private static YToast mInstance;
	private Context mContext;
	private Toast mToast;

	private YToast(Context context) {
		mContext = context;
		mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
	}

	public static synchronized YToast getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Rebuilt only when the application context differs from the stored one; activity contexts
		// passed in are reduced to it first, so no activity is held.
		if (mInstance == null || mInstance.mContext != app)
			mInstance = new YToast(app);
		return mInstance;
	}

	public void showToast(String msg) {
		mToast.setText(msg);
		mToast.show();
	}
}
