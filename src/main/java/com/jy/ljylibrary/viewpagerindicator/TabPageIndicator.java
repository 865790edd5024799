/*
 * A horizontal strip of text tabs kept in step with a ViewPager. setViewPager registers the strip
 * as a page-change listener and builds one tab per adapter page. Tab clicks and page selections
 * both go through setCurrentItem, which moves the pager, flags the matching tab as selected and
 * scrolls that tab toward the centre. setViewPager must come first, because notifyDataSetChanged
 * and setCurrentItem both dereference mViewPager. Every page event is also forwarded to the
 * listener set through setOnPageChangeListener.
 */
package com.jy.ljylibrary.viewpagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 以ViewPager各页标题(getPageTitle)为标签的指示器，点击标签切换页面，翻页时选中对应标签
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	/**
	 * The selected colour drives both the text colour state list and the underline paint; the
	 * normal colour is used only for unselected text.
	 */
	private static final int SELECTED_COLOR = 0xFFF02828, NORMAL_COLOR = 0xFF555555;

	private LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * Holds the index last passed to setCurrentItem. It survives a rebuild of the tabs and is then
	 * clamped to the new page count.
	 */
	private int mSelectedTabIndex;
	private Paint mPaint = new Paint();

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Fill-viewport stretches the tab row to the view's width when the tabs are narrower than
		// it, so the weighted tabs share the whole width.
		setFillViewport(true);
		mPaint.setColor(SELECTED_COLOR);
		mTabLayout = new LinearLayout(context);
		// The one child of the scroll view; it holds every tab.
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager view) {
		mViewPager = view;
		view.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	/** 按适配器当前的页面重建标签 */
	public void notifyDataSetChanged() {
		// Clearing the old tabs first means repeated calls never duplicate them.
		mTabLayout.removeAllViews();
		// The pager must already have an adapter, otherwise getCount is called on null.
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter.getCount();
		final float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < count; i++) {
			// The index is copied into a final local so that each click listener captures its own
			// page.
			final int index = i;
			TextView tab = new TextView(getContext()) {
				@Override
				protected void onDraw(Canvas canvas) {
					super.onDraw(canvas);
					if (isSelected()) {
						// A selected tab draws a bar 2 dp tall along its bottom edge; at density
						// 1.5 it spans from getHeight() - 3 to getHeight().
						canvas.drawRect(0, getHeight() - 2 * density, getWidth(), getHeight(), mPaint);
					}
				}
			};
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(15);
			// The empty state set is the fallback, so selected tabs take the first colour and all
			// others the second; swapping the two rows would colour every tab the same.
			tab.setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} }, new int[] { SELECTED_COLOR, NORMAL_COLOR }));
			tab.setPadding((int) (16 * density), (int) (8 * density), (int) (16 * density), (int) (8 * density));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			// Zero width with weight 1 splits the row's width evenly between the tabs once the row
			// is stretched.
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// If the adapter shrank, the old index is clamped: index 5 with 3 pages becomes 2, and
		// with 0 pages it becomes 0.
		if (mSelectedTabIndex >= count) {
			mSelectedTabIndex = Math.max(0, count - 1);
		}
		// Applies the kept selection to the freshly built tabs and to the pager.
		setCurrentItem(mSelectedTabIndex);
		requestLayout();
	}

	/** 切换到第item页并选中其标签 */
	public void setCurrentItem(int item) {
		mSelectedTabIndex = item;
		// When the page actually changes, the pager calls onPageSelected, which re-enters this
		// method with the same index. On that pass the pager is already on that page, so the
		// recursion stops.
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			mTabLayout.getChildAt(i).setSelected(i == item);
		}
		// getChildAt returns null for an out-of-range index, so no scroll is posted when there are
		// no tabs.
		final View tab = mTabLayout.getChildAt(item);
		if (tab != null) {
			// The scroll is posted so that it runs after layout, when the tab's left edge and
			// width are known.
			post(new Runnable() {
				@Override
				public void run() {
					// Centres the tab in the view. For a view 1080 wide and a tab 200 wide at left
					// 900, the target is 900 - 440 = 460. smoothScrollTo clamps targets below zero
					// or past the end.
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
	}

	/**
	 * This listener receives every page event after the strip has handled it; null stops the
	 * forwarding.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The tabs are synced before the outside listener sees the new page.
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
