/*
 * ListView whose rows slide sideways to reveal a back view. The open side of each position is kept
 * in mOpened and applied as the translationX of the row's front view: by recycle when the adapter
 * binds a row, by refreshRows after bulk changes, and directly during a drag. handleSwipe runs
 * from both onInterceptTouchEvent and onTouchEvent. It takes a gesture once a mostly horizontal
 * move passes the slop, tracks the finger within the allowed sides, and on release snaps the row
 * open or closed and reports the change.
 */
package com.jy.ljylibrary.custom.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * 可左右滑开的ListView。每行的前视图id为swipelist_frontview、后视图id为swipelist_backview，
 * 没有这两个id时取行的最后一个子视图为前视图、第一个为后视图
 */
public class SwipeListView extends ListView {

	/** 滑动模式：0不可滑，1左右都可，2只向右，3只向左 */
	private static final int MODE_NONE = 0, MODE_BOTH = 1, MODE_RIGHT = 2, MODE_LEFT = 3;

	/**
	 * mDownMode, mDownPosition and mDownFront describe the row under the current gesture and are
	 * set on ACTION_DOWN. mDownX is moved to the current x when a swipe starts.
	 */
	private int mSwipeMode = MODE_BOTH, mDownMode, mDownPosition, mFrontId, mBackId, mTouchSlop;
	private float mOffsetLeft, mDownX, mDownY;
	private boolean mSwiping;
	private View mDownFront;
	private SwipeListViewListener mListener;
	/** 每行的打开方向：0关闭，-1向左打开，1向右打开 */
	private final ArrayList<Integer> mOpened = new ArrayList<Integer>();

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The ids are looked up by name in the app's resources, and getIdentifier returns 0 when a
		// name is missing. part falls back to child order whenever the id lookup finds nothing.
		mFrontId = getResources().getIdentifier("swipelist_frontview", "id", context.getPackageName());
		mBackId = getResources().getIdentifier("swipelist_backview", "id", context.getPackageName());
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeMode(int swipeMode) {
		mSwipeMode = swipeMode;
	}

	/** 设置滑开后前视图保留的偏移量 */
	public void setOffsetLeft(float offsetLeft) {
		mOffsetLeft = offsetLeft;
	}

	public void setSwipeListViewListener(SwipeListViewListener listener) {
		mListener = listener;
	}

	/** 在适配器的getView中调用，按位置还原复用行的打开状态并绑定点击 */
	public void recycle(View convertView, final int position) {
		// A recycled row may still carry another position's offset, so each bind resets it from
		// mOpened. The click listeners are rebound to capture the new position.
		part(convertView, true).setTranslationX(openX(dir(position)));
		part(convertView, true).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onClickFrontView(position);
			}
		});
		part(convertView, false).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onClickBackView(position);
			}
		});
	}

	/**
	 * Only positions already stored in mOpened can be open. Each open one is set to closed and
	 * reported with its former side, then the visible rows are redrawn.
	 */
	public void closeOpenedItems() {
		for (int p = 0; p < mOpened.size(); p++) {
			int d = dir(p);
			if (d != 0) {
				mOpened.set(p, 0);
				mListener.onClosed(p, d > 0);
			}
		}
		refreshRows();
	}

	/** 打开所有行（编辑状态） */
	public void openedALLItems() {
		// Rows open toward the right only in MODE_RIGHT and otherwise to the left. Rows that are
		// already open keep their side and get no callback.
		int d = mSwipeMode == MODE_RIGHT ? 1 : -1;
		for (int p = 0; p < getAdapter().getCount(); p++) {
			if (dir(p) == 0) {
				setDir(p, d);
				mListener.onOpened(p, d > 0);
			}
		}
		refreshRows();
	}

	/** 移除一行，最后回调onDismiss，由调用者删除数据 */
	public void dismiss(int position) {
		// Removing the entry shifts the states of all later positions down by one, so they still
		// line up after the caller deletes the item.
		if (position < mOpened.size()) {
			mOpened.remove(position);
		}
		mListener.onDismiss(new int[] { position });
	}

	/**
	 * Positions past the end of mOpened count as closed, so the list only grows when setDir
	 * writes.
	 */
	private int dir(int position) {
		return position < mOpened.size() ? mOpened.get(position) : 0;
	}

	private void setDir(int position, int d) {
		// Pads with closed entries until the position can be set directly.
		while (mOpened.size() <= position) {
			mOpened.add(0);
		}
		mOpened.set(position, d);
	}

	private float openX(int d) {
		// The open offset is the list width minus mOffsetLeft, floored at 0 and signed by
		// direction. With width 1080 and offset 200 it is 880 for right, -880 for left and 0 when
		// closed.
		return d * Math.max(0, getWidth() - mOffsetLeft);
	}

	private View part(View row, boolean front) {
		// An explicit id takes priority. Otherwise the last child, which is drawn on top, is the
		// front and the first child is the back, and the row must be a ViewGroup.
		View v = row.findViewById(front ? mFrontId : mBackId);
		if (v == null) {
			ViewGroup g = (ViewGroup) row;
			v = g.getChildAt(front ? g.getChildCount() - 1 : 0);
		}
		return v;
	}

	private void refreshRows() {
		for (int i = 0; i < getChildCount(); i++) {
			int p = getFirstVisiblePosition() + i;
			// Only children whose position falls within the adapter's count are moved.
			if (p < getAdapter().getCount()) {
				part(getChildAt(i), true).setTranslationX(openX(dir(p)));
			}
		}
	}

	private boolean allows(int mode, float dx) {
		// MODE_BOTH allows any direction. Otherwise a negative dx needs MODE_LEFT and a positive
		// dx needs MODE_RIGHT, so MODE_NONE allows neither.
		return mode == MODE_BOTH || mode == (dx < 0 ? MODE_LEFT : MODE_RIGHT);
	}

	/** 处理横向滑动，正在滑动时返回true */
	private boolean handleSwipe(MotionEvent e) {
		float x = e.getX();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mSwiping = false;
			mDownX = x;
			mDownY = e.getY();
			mDownFront = null;
			// The touched row's front view and mode are fixed at down. A per-row mode from
			// onChangeSwipeMode is used unless it is negative. DOWN always returns false so normal
			// list handling goes on.
			mDownPosition = pointToPosition((int) x, (int) mDownY);
			if (mDownPosition != INVALID_POSITION) {
				mDownFront = part(getChildAt(mDownPosition - getFirstVisiblePosition()), true);
				mDownMode = mListener.onChangeSwipeMode(mDownPosition);
				if (mDownMode < 0) {
					mDownMode = mSwipeMode;
				}
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!mSwiping && mDownFront != null && mDownMode != MODE_NONE) {
				float dx = x - mDownX;
				int d = dir(mDownPosition);
				// A swipe begins when horizontal travel exceeds both the slop and the vertical
				// travel. An open row can always be dragged, and a closed row only in an allowed
				// direction.
				if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(e.getY() - mDownY)
						&& (d != 0 || allows(mDownMode, dx))) {
					mSwiping = true;
					mDownX = x;
					// Parents are told not to intercept, and the list's own handler gets a copied
					// CANCEL so it drops its press or scroll for this gesture.
					getParent().requestDisallowInterceptTouchEvent(true);
					MotionEvent cancel = MotionEvent.obtain(e);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
					if (d == 0) {
						mListener.onStartOpen(mDownPosition, 0, dx > 0);
					} else {
						mListener.onStartClose(mDownPosition, d > 0);
					}
				}
			}
			if (mSwiping) {
				float limit = openX(1);
				// The offset is the row's open offset plus the travel since the swipe began,
				// clamped to the allowed sides. In MODE_LEFT with width 1000 and no offset, t
				// stays within -1000 to 0.
				float t = openX(dir(mDownPosition)) + x - mDownX;
				t = Math.max(allows(mDownMode, -1) ? -limit : 0, Math.min(allows(mDownMode, 1) ? limit : 0, t));
				mDownFront.setTranslationX(t);
				mListener.onMove(mDownPosition, t);
			}
			return mSwiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mSwiping) {
				return false;
			}
			mSwiping = false;
			float t = mDownFront.getTranslationX();
			int old = dir(mDownPosition);
			// The row snaps open when moved past half the open offset. With 880 open, t = -500
			// opens left and t = 300 closes.
			int d = Math.abs(t) > openX(1) / 2 ? (t > 0 ? 1 : -1) : 0;
			setDir(mDownPosition, d);
			mDownFront.setTranslationX(openX(d));
			// Callbacks fire only when the state changes. Going straight from one side to the
			// other reports only onOpened.
			if (d != old) {
				if (d != 0) {
					mListener.onOpened(mDownPosition, d > 0);
				} else {
					mListener.onClosed(mDownPosition, old > 0);
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once swiping, intercept returns true, so the rest of the gesture goes to onTouchEvent.
		// Otherwise ListView's own handling applies.
		return handleSwipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return handleSwipe(ev) || super.onTouchEvent(ev);
	}
}
