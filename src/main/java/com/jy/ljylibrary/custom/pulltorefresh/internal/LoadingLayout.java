/*
 * Header or footer row for the pull-to-refresh container: a small spinner beside a main label and
 * an optional sub-label. Its height is kept in its AbsListView layout params and changed by pull,
 * refreshing and reset, and onMeasure forces that exact height so the row can shrink to nothing.
 * The header flag only picks the default label texts, which the ILoadingLayout setters can
 * replace.
 */
package com.jy.ljylibrary.custom.pulltorefresh.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jy.ljylibrary.custom.pulltorefresh.ILoadingLayout;

/**
 * 下拉刷新的头部/上拉加载的底部，高度随拉动的距离变化，收起时高度为0
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {

	private ProgressBar mProgress;
	private TextView mText, mSubText;
	private CharSequence mPullLabel, mReleaseLabel, mRefreshingLabel;

	public LoadingLayout(Context context, boolean header) {
		super(context);
		setGravity(Gravity.CENTER);
		// AbsListView params are needed because the row is added to a ListView as a header or
		// footer. Height 0 means it starts collapsed.
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mPullLabel = header ? "下拉刷新" : "上拉加载更多";
		mReleaseLabel = header ? "松开刷新" : "松开加载更多";
		mRefreshingLabel = header ? "正在刷新..." : "正在加载...";
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgress.setVisibility(View.GONE);
		addView(mProgress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding(20, 0, 20, 0);
		mText = new TextView(context);
		mSubText = new TextView(context);
		mSubText.setTextSize(12);
		mSubText.setVisibility(View.GONE);
		texts.addView(mText);
		texts.addView(mSubText);
		addView(texts);
		// Starts collapsed, with the spinner hidden and the pull label shown.
		reset();
	}

	/** 拉动中：显示拉动距离，超过released时提示松开 */
	public void pull(int height, boolean released) {
		// Only the height and the label change here. The caller decides released;
		// PullToRefreshBase passes whether the height has reached its threshold.
		setHeight(height);
		mText.setText(released ? mReleaseLabel : mPullLabel);
	}

	/**
	 * Shows the spinner and the refreshing label at a fixed height. Only reset hides the spinner
	 * again, because pull leaves it as it is.
	 */
	public void refreshing(int height) {
		setHeight(height);
		mProgress.setVisibility(View.VISIBLE);
		mText.setText(mRefreshingLabel);
	}

	public void reset() {
		setHeight(0);
		mProgress.setVisibility(View.GONE);
		mText.setText(mPullLabel);
	}

	/**
	 * Reads the height stored in the params, not the measured height, so it reflects the last
	 * setHeight even before a layout pass.
	 */
	public int getLayoutHeight() {
		return getLayoutParams().height;
	}

	/** ListView把高度为0的行当wrap_content来量，这里按布局参数的高度量，收起时不占位 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// EXACTLY forces the stored height, so at 0 the row and its children take no vertical
		// space.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getLayoutHeight(), MeasureSpec.EXACTLY));
	}

	/**
	 * The params object is changed in place, so requestLayout is needed for the list to measure
	 * the row again.
	 */
	private void setHeight(int height) {
		getLayoutParams().height = height;
		requestLayout();
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubText.setText(label);
		// A null or empty label hides the sub-label so it takes no space.
		mSubText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		mProgress.setIndeterminateDrawable(drawable);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		// New labels show on the next pull, refreshing or reset call. The text already on screen
		// is not updated.
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mText.setTypeface(tf);
		mSubText.setTypeface(tf);
	}
}
