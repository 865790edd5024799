/*
 * Keeps a fragment's own state in its arguments Bundle, so it survives the view being torn down
 * and rebuilt, e.g. while the fragment sits on the back stack.
 */
package com.cn.pririlin.custom;

import android.os.Bundle;

/**
 * 保存状态的Fragment：视图销毁或保存时把onSaveState的状态存进arguments，
 * 再次创建时交给onRestoreState，第一次创建时调用onFirstTimeLaunched
 */
public class YStatedFragmentV4 extends YFragmentV4 {
	private static final String STATE_KEY = "YStatedFragmentV4.state";
	private Bundle savedState;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without arguments nothing can be stored, so such a fragment is always treated as
		// launched for the first time.
		savedState = getArguments() == null ? null : getArguments().getBundle(STATE_KEY);
		if (savedState != null)
			onRestoreState(savedState);
		else
			onFirstTimeLaunched();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveStateToArguments();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		saveStateToArguments();
	}

	/**
	 * A fresh state is built only while a view exists; otherwise the last one is written again, so
	 * an onSaveInstanceState after onDestroyView keeps the earlier state.
	 */
	private void saveStateToArguments() {
		if (getView() != null) {
			savedState = new Bundle();
			onSaveState(savedState);
		}
		if (savedState != null && getArguments() != null)
			getArguments().putBundle(STATE_KEY, savedState);
	}

	protected void onFirstTimeLaunched() {
	}

	protected void onRestoreState(Bundle savedInstanceState) {
	}

	protected void onSaveState(Bundle outState) {
	}
}
