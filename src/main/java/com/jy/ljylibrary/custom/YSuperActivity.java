/*
 * Gives activities helpers that show the soft keyboard for the focused view and hide it using the
 * window's token.
 */
package com.jy.ljylibrary.custom;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * activity基类，提供软键盘的显示与隐藏
 */
public class YSuperActivity extends FragmentActivity {

	/** 显示软键盘 */
	public void showSoft() {
		View view = getCurrentFocus();
		// With nothing focused, there is no view to attach the keyboard to, so the call is
		// skipped.
		if (view != null)
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
	}

	/** 隐藏软键盘 */
	public void hideSoft() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}
}
