/*
 * ListFragment base that keeps the fragment's default layout but swaps its built-in list for a
 * pull-to-refresh view supplied by a subclass.
 */
package com.jy.ljylibrary.custom.pulltorefresh.extras.listfragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshBase;

/**
 * 以下拉刷新列表替换ListFragment自带列表的基类
 */
public abstract class PullToRefreshBaseListFragment<T extends PullToRefreshBase<? extends AbsListView>> extends ListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = super.onCreateView(inflater, container, savedInstanceState);
		// Finds the default list by android.R.id.list and puts the new view in its parent at the
		// same index with the same layout params, so the surrounding layout is unchanged.
		View lv = layout.findViewById(android.R.id.list);
		ViewGroup parent = (ViewGroup) lv.getParent();
		int index = parent.indexOfChild(lv);
		parent.removeViewAt(index);
		parent.addView(onCreatePullToRefreshListView(inflater, savedInstanceState), index, lv.getLayoutParams());
		return layout;
	}

	protected abstract T onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState);
}
