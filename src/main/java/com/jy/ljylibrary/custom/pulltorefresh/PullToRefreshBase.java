/*
 * Frame container that wraps a scrolling child built by a subclass and turns vertical drags at the
 * list's top or bottom into pull-to-refresh and pull-to-load gestures. For ListView children, two
 * LoadingLayout rows are inserted as the list's header and footer. Pulling grows the matching row.
 * Releasing at or past a fixed threshold calls startRefresh, which holds that row at the threshold
 * height and notifies the OnRefreshListener2. Refreshing blocks new drags until the caller invokes
 * onRefreshComplete, which collapses both rows.
 */
package com.jy.ljylibrary.custom.pulltorefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.jy.ljylibrary.custom.pulltorefresh.internal.EmptyViewMethodAccessor;
import com.jy.ljylibrary.custom.pulltorefresh.internal.LoadingLayout;

/**
 * 下拉刷新、上拉加载的容器。列表型的可刷新视图会带上一行自己的头部（及一行底部）
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public static enum Mode {
		PULL_FROM_START, BOTH;

		/**
		 * Pulls from the start are always allowed, and pulls from the end only in BOTH, so
		 * PULL_FROM_START turns off pull-up loading.
		 */
		boolean allows(boolean start) {
			return this == BOTH || start;
		}
	}

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;
	private LoadingLayout mHeader, mFooter;
	private View mEmptyView;
	private Mode mMode = Mode.BOTH;
	private OnRefreshListener2<T> mListener;
	/**
	 * mRefreshing blocks drags until onRefreshComplete. mDragging is set when a pull begins and
	 * cleared on down, up or cancel. mPullStart records whether the current pull moves the header
	 * (true) or the footer.
	 */
	private boolean mRefreshing, mDragging, mPullStart;
	private float mDownY;
	private int mTouchSlop, mHeight;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The threshold is 60 dp in pixels, for example 90 px at density 1.5. A pull must reach it
		// to refresh, and a refreshing row is held at this height.
		mHeight = (int) (60 * getResources().getDisplayMetrics().density);
		// This runs inside the base constructor, so field initializers of the subclass have not
		// yet run when createRefreshableView is called.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mHeader = new LoadingLayout(context, true);
		mFooter = new LoadingLayout(context, false);
		// The header and footer are added as non-selectable rows only for ListView children, and
		// children that are not an AbsListView never start a drag because isReadyForPull rejects
		// them.
		if (mRefreshableView instanceof ListView) {
			((ListView) mRefreshableView).addHeaderView(mHeader, null, false);
			((ListView) mRefreshableView).addFooterView(mFooter, null, false);
		}
	}

	/**
	 * The child built here fills this frame. It must implement EmptyViewMethodAccessor if
	 * setEmptyView is used, because that method casts to it.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	/** 进入刷新状态并回调onPullDownToRefresh */
	public final void setRefreshing(boolean doScroll) {
		// Always takes the header path: the header is held open with the refreshing label and
		// onPullDownToRefresh fires.
		startRefresh(true);
	}

	/**
	 * Collapses both rows to height 0 with their pull labels and clears mRefreshing so the next
	 * drag can start. Call it when a refresh or a load finishes.
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeader.reset();
		mFooter.reset();
	}

	/**
	 * Returns one shared proxy whose setters apply to the header and the footer together.
	 */
	public ILoadingLayout getLoadingLayoutProxy() {
		return mProxy;
	}

	/**
	 * Replaces any previous empty view, adds the new one to this frame over the list, then passes
	 * it to the child's own empty-view handling through setEmptyViewInternal. A null argument only
	 * removes the old view and clears the child's empty view.
	 */
	public void setEmptyView(View emptyView) {
		if (mEmptyView != null) {
			removeView(mEmptyView);
		}
		mEmptyView = emptyView;
		if (emptyView != null) {
			// A view can have only one parent, so it is detached from its current parent before
			// being added here.
			if (emptyView.getParent() instanceof ViewGroup) {
				((ViewGroup) emptyView.getParent()).removeView(emptyView);
			}
			addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		((EmptyViewMethodAccessor) mRefreshableView).setEmptyViewInternal(emptyView);
	}

	/**
	 * Marks the container as refreshing, holds the chosen row at the threshold height with the
	 * spinner and refreshing label, then calls the listener method for that side. A null listener
	 * is skipped.
	 */
	private void startRefresh(boolean start) {
		mRefreshing = true;
		(start ? mHeader : mFooter).refreshing(mHeight);
		if (mListener != null) {
			if (start) {
				mListener.onPullDownToRefresh(this);
			} else {
				mListener.onPullUpToRefresh(this);
			}
		}
	}

	/**
	 * The list counts as ready when it has no children, or when the first position is at the top
	 * with its top edge inside the padding (start), or the last position is fully shown above the
	 * bottom padding (end).
	 */
	private boolean isReadyForPull(boolean start) {
		if (!(mRefreshableView instanceof AbsListView)) {
			return false;
		}
		AbsListView l = (AbsListView) mRefreshableView;
		int n = l.getChildCount();
		if (n == 0) {
			return true;
		}
		if (start) {
			return l.getFirstVisiblePosition() == 0 && l.getChildAt(0).getTop() >= l.getPaddingTop();
		}
		return l.getLastVisiblePosition() == l.getCount() - 1
				&& l.getChildAt(n - 1).getBottom() <= l.getHeight() - l.getPaddingBottom();
	}

	/** 拉动超过触摸阈值、且列表已到顶（底）时开始拉动 */
	private boolean startDrag(MotionEvent e) {
		float dy = e.getY() - mDownY;
		// A drag starts at most once per gesture and never while refreshing. It needs travel
		// beyond the touch slop, a direction the mode allows and the list already at that edge. A
		// positive dy means a downward pull toward the header.
		if (!mDragging && !mRefreshing && Math.abs(dy) > mTouchSlop && mMode.allows(dy > 0) && isReadyForPull(dy > 0)) {
			mDragging = true;
			mPullStart = dy > 0;
			// mDownY is reset to this point so the pulled distance starts at 0 here instead of
			// jumping by the slop.
			mDownY = e.getY();
		}
		return mDragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// DOWN only records where the gesture starts. Returning false leaves taps and scrolls to
		// the child until a MOVE detects a pull, after which the events come to onTouchEvent.
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = e.getY();
			mDragging = false;
			return false;
		}
		return e.getActionMasked() == MotionEvent.ACTION_MOVE && startDrag(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int action = e.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mDownY = e.getY();
			mDragging = false;
		} else if (action == MotionEvent.ACTION_MOVE && startDrag(e)) {
			// The row height is half the finger travel, floored at 0 so moving back past the start
			// collapses the row rather than going negative. For example, 150 px of travel gives
			// 75, which is still under a 90 px threshold and so shows the pull label.
			int d = (int) Math.max(0, (mPullStart ? e.getY() - mDownY : mDownY - e.getY()) / 2);
			(mPullStart ? mHeader : mFooter).pull(d, d >= mHeight);
			// For the footer, the last position (the footer row) is placed with its top d pixels
			// above the bottom padding, so the growing footer stays in view instead of extending
			// off screen.
			if (!mPullStart && mRefreshableView instanceof ListView) {
				ListView l = (ListView) mRefreshableView;
				l.setSelectionFromTop(l.getCount() - 1, l.getHeight() - l.getPaddingBottom() - d);
			}
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mDragging) {
			mDragging = false;
			// A refresh starts only on a real release with the row at or past the threshold. A
			// cancel or a short pull collapses the rows through onRefreshComplete.
			if (action == MotionEvent.ACTION_UP && (mPullStart ? mHeader : mFooter).getLayoutHeight() >= mHeight) {
				startRefresh(mPullStart);
			} else {
				onRefreshComplete();
			}
		}
		// Consumes every event so the rest of a gesture, once taken over, keeps arriving here.
		return true;
	}

	/**
	 * Sends each label, drawable and typeface change to both rows so the header and footer stay
	 * consistent.
	 */
	private final ILoadingLayout mProxy = new ILoadingLayout() {
		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mHeader.setLastUpdatedLabel(label);
			mFooter.setLastUpdatedLabel(label);
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			mHeader.setLoadingDrawable(drawable);
			mFooter.setLoadingDrawable(drawable);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			mHeader.setPullLabel(pullLabel);
			mFooter.setPullLabel(pullLabel);
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			mHeader.setRefreshingLabel(refreshingLabel);
			mFooter.setRefreshingLabel(refreshingLabel);
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			mHeader.setReleaseLabel(releaseLabel);
			mFooter.setReleaseLabel(releaseLabel);
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			mHeader.setTextTypeface(tf);
			mFooter.setTextTypeface(tf);
		}
	};
}
