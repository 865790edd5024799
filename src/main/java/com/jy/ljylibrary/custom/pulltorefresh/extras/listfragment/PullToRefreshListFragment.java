/*
 * Plugs a plain PullToRefreshListView into the base list fragment; the factory hook builds one
 * from getActivity() and ignores the inflater and saved state.
 */
package com.jy.ljylibrary.custom.pulltorefresh.extras.listfragment;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshListView;

/**
 * The Class PullToRefreshListFragment.
 */
public class PullToRefreshListFragment extends PullToRefreshBaseListFragment<PullToRefreshListView> {

	@Override
	protected PullToRefreshListView onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState) {
		return new PullToRefreshListView(getActivity());
	}

}
