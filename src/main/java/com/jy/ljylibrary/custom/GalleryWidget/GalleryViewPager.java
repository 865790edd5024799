/*
 * A ViewPager that passes touch and intercept events to its own paging only when mCurrentView
 * allows it. handleMotionEvent keeps the ACTION_DOWN point in last and returns the offset from it.
 * Both overrides then forward the event if pagerCanScroll() holds, or if an edge flag matches the
 * drag direction. mCurrentView must be set before any touch arrives, because both overrides
 * dereference it.
 */
package com.jy.ljylibrary.custom.GalleryWidget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 解决多张图浏览问题，实现如QQ相册的方式。修正本地或网络图片放大后无法正常滑动切换问题
 */
public class GalleryViewPager extends ViewPager {

	/**
	 * Set only on ACTION_DOWN, so offsets are measured from the start of the gesture, not from the
	 * previous move.
	 */
	PointF last;
	public TouchImageView mCurrentView;
	private View.OnClickListener onClickListener;

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryViewPager(Context context) {
		super(context);
	}

	/**
	 * Returns {dx, dy} from pointer 0 for MOVE and UP, and null for any other action; e.g. down at
	 * (300,100) and a move to (240,110) gives {-60,10}.
	 */
	private float[] handleMotionEvent(MotionEvent ev) {
		float[] fResult = null;
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		// CASE 1: One finger placed on screen
		case MotionEvent.ACTION_DOWN: {
			last = new PointF(ev.getX(0), ev.getY(0));
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE: {
			PointF curr = new PointF(ev.getX(0), ev.getY(0));
			fResult = new float[] { curr.x - last.x, curr.y - last.y };
			break;
		}
		}
		return fResult;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// On UP the pager always gets the event first, and the result is discarded, so its drag
		// ends even if the checks below refuse the event.
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onTouchEvent(ev);
		}
		boolean handled = false;
		float[] fResult =this.handleMotionEvent(ev);
		if ((mCurrentView.pagerCanScroll())) {
			handled =  super.onTouchEvent(ev);
		} else if (((fResult != null) && mCurrentView.onRightSide)
				&& (fResult[0] < 0)) {
				handled = super.onTouchEvent(ev);
		} else if (((fResult != null) && mCurrentView.onLeftSide)
				&& (fResult[0] > 0)) {
				handled = super.onTouchEvent(ev);	
		} else if (((fResult == null)
				&& ((mCurrentView.onLeftSide) || (mCurrentView.onRightSide)))) {
			handled = super.onTouchEvent(ev);
		}
		return handled;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		// Mirrors onTouchEvent, so interception follows the same direction rules.
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onInterceptTouchEvent(ev);
		}
		boolean handled = false;
		float[] fResult =this.handleMotionEvent(ev);
		if ((mCurrentView.pagerCanScroll())) {
			handled =  super.onInterceptTouchEvent(ev);
		} else if (((fResult != null) && mCurrentView.onRightSide)
				&& (fResult[0] < 0)) {
				handled = super.onInterceptTouchEvent(ev);
		} else if (((fResult != null) && mCurrentView.onLeftSide)
				&& (fResult[0] > 0)) {
				handled = super.onInterceptTouchEvent(ev);	
		} else if (((fResult == null)
				&& ((mCurrentView.onLeftSide) || (mCurrentView.onRightSide)))) {
			handled = super.onInterceptTouchEvent(ev);
		}
		return handled;
	}
}
