/*
 * A base adapter for GalleryViewPager that pages over a list of resource strings; subclasses
 * create each page. This class tracks which page is primary. When that changes, it resets the zoom
 * of the page being left, stores the new TouchImageView on the pager, and tells the listener.
 */
package com.jy.ljylibrary.custom.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 画廊适配器基类：每个资源一页，当前页变化时回调OnItemChangeListener
 */
public abstract class BasePagerAdapter extends PagerAdapter {

	public static interface OnItemChangeListener {
		public void onItemChange(int currentPosition);
	}

	protected final Context mContext;
	protected final List<String> mResources;
	/**
	 * -1 means no page has been primary yet, so the first setPrimaryItem call always reports a
	 * change.
	 */
	private int mCurrentPosition = -1;
	private OnItemChangeListener mOnItemChangeListener;

	public BasePagerAdapter(Context context, List<String> resources) {
		mContext = context;
		mResources = resources;
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		mOnItemChangeListener = listener;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// ViewPager calls setPrimaryItem repeatedly for the same page, so only a change of
		// position does the work below.
		if (mCurrentPosition == position) {
			return;
		}
		// The cast requires the container to be a GalleryViewPager and each page object to be a
		// TouchImageView.
		GalleryViewPager pager = (GalleryViewPager) container;
		if (pager.mCurrentView != null) {
			pager.mCurrentView.resetScale();
		}
		pager.mCurrentView = (TouchImageView) object;
		mCurrentPosition = position;
		mOnItemChangeListener.onItemChange(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return mResources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
