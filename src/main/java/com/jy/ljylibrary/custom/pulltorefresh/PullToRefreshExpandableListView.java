/*
 * Pull-to-refresh container around an ExpandableListView. Because ExpandableListView extends
 * ListView, the base class still inserts the header and footer rows. Only the one-argument
 * constructor exists, so attrs are always null.
 */
package com.jy.ljylibrary.custom.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.jy.ljylibrary.custom.pulltorefresh.internal.EmptyViewMethodAccessor;

/**
 * 可下拉刷新、上拉加载的ExpandableListView
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context) {
		super(context);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		ExpandableListView lv = new InternalExpandableListView(context, attrs);
		// The standard android.R.id.list id lets code that looks up the default list id find this
		// child.
		lv.setId(android.R.id.list);
		return lv;
	}

	class InternalExpandableListView extends ExpandableListView implements EmptyViewMethodAccessor {

		public InternalExpandableListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Empty views set on the inner list are sent to the container, which places them in
			// its frame and calls setEmptyViewInternal to reach ListView's own handling, so the
			// two overrides do not loop.
			PullToRefreshExpandableListView.this.setEmptyView(emptyView);
		}
	}
}
