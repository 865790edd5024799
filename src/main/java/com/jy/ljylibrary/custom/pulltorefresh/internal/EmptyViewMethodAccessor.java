package com.jy.ljylibrary.custom.pulltorefresh.internal;

import android.view.View;

/**
 * This class allows us to easily set the Empty View of an AdapterView.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Sets the empty view internally.
	 *
	 * @param emptyView the new empty view
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * Sets the empty view.
	 *
	 * @param emptyView the new empty view
	 */
	public void setEmptyView(View emptyView);
}
