/*
 * Supplies the expandable-list variant to the base list fragment; its factory hook ignores the
 * inflater and saved state and builds a new PullToRefreshExpandableListView on the host activity.
 */
package com.jy.ljylibrary.custom.pulltorefresh.extras.listfragment;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.jy.ljylibrary.custom.pulltorefresh.PullToRefreshExpandableListView;

/**
 * The Class PullToRefreshExpandableListFragment.
 */
public class PullToRefreshExpandableListFragment extends PullToRefreshBaseListFragment<PullToRefreshExpandableListView> {

	@Override
	protected PullToRefreshExpandableListView onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState) {
		return new PullToRefreshExpandableListView(getActivity());
	}

}
