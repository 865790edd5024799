package com.jy.ljylibrary.custom.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * The Interface ILoadingLayout.
 */
public interface ILoadingLayout {
	
	/**
	 * Sets the last updated label.
	 *
	 * @param label the new last updated label
	 */
	public void setLastUpdatedLabel(CharSequence label);
	
	/**
	 * Sets the loading drawable.
	 *
	 * @param drawable the new loading drawable
	 */
	public void setLoadingDrawable(Drawable drawable);
	
	/**
	 * Sets the pull label.
	 *
	 * @param pullLabel the new pull label
	 */
	public void setPullLabel(CharSequence pullLabel);
	
	/**
	 * Sets the refreshing label.
	 *
	 * @param refreshingLabel the new refreshing label
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);
	
	/**
	 * Sets the release label.
	 *
	 * @param releaseLabel the new release label
	 */
	public void setReleaseLabel(CharSequence releaseLabel);
	
	/**
	 * Sets the text typeface.
	 *
	 * @param tf the new text typeface
	 */
	public void setTextTypeface(Typeface tf);
}
