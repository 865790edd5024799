/*
 * Shows one image through a matrix that starts with the drawable fitted and centred, then is
 * scaled by pinch or double tap and moved by one-finger drags. Every change goes through update,
 * which clamps the translation so no empty edge shows and records whether the left and right edges
 * are reached. mScale tracks zoom relative to the fitted size and stays between 1 and MAX_SCALE. A
 * new bitmap or a size change resets the fit.
 */
package com.jy.ljylibrary.custom.GalleryWidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、双击放大、放大后拖动的图片。未放大时ViewPager可翻页，放大后拖到左右边缘时也可翻页
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	/** 放大后图片左（右）边缘已到达视图边缘 */
	boolean onLeftSide = true, onRightSide = true;
	private Matrix mMatrix = new Matrix();
	/** 相对于适配视图大小的缩放倍数 */
	private float mScale = 1f;
	private float mLastX, mLastY;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Double tap toggles: any zoom returns to the fitted size, while the fitted size
				// zooms in by 2 around the tap point.
				if (mScale > 1) {
					resetScale();
				} else {
					zoom(2, e.getX(), e.getY());
				}
				return true;
			}
		});
	}

	public boolean pagerCanScroll() {
		return mScale <= 1;
	}

	/** 恢复为适配视图大小并居中 */
	public void resetScale() {
		Drawable d = getDrawable();
		mScale = 1;
		// Without a drawable or a measured width, the matrix is left as it is; onSizeChanged calls
		// this again once the view has a size.
		if (d != null && d.getIntrinsicWidth() > 0 && getWidth() > 0) {
			mMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
			update();
		}
	}

	private void zoom(float factor, float x, float y) {
		// Clamps the factor so mScale stays between 1 and MAX_SCALE. For example, at mScale 3 a
		// pinch factor of 2 becomes 4/3, which lands exactly at 4.
		factor = Math.max(1 / mScale, Math.min(MAX_SCALE / mScale, factor));
		mScale *= factor;
		mMatrix.postScale(factor, factor, x, y);
		update();
	}

	/** 限制平移使图片不留空边（小于视图时居中），并更新是否到达左右边缘 */
	private void update() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(r);
		float dx = limit(r.left, r.right, getWidth()), dy = limit(r.top, r.bottom, getHeight());
		mMatrix.postTranslate(dx, dy);
		// The image counts as being at an edge within one pixel.
		onLeftSide = r.left + dx >= -1;
		onRightSide = r.right + dx <= getWidth() + 1;
		setImageMatrix(mMatrix);
	}

	private static float limit(float start, float end, float size) {
		if (end - start <= size) {
			// An image no wider than the view is centred. For example, with size 100 and the image
			// at 20..60, the result is (100-60-20)/2 = 10, which moves it to 30..70.
			return (size - end - start) / 2;
		}
		// A larger image has whichever edge has come inward pulled back. For example, start 10
		// gives -10; with both edges outside the view, there is no shift.
		return start > 0 ? -start : end < size ? size - end : 0;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		resetScale();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetScale();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// When the first pointer lifts, the remaining pointer is at index 1 in that event, so the
		// last position comes from it and the next move does not jump.
		int i = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
		// Drags pan only while zoomed and no pinch is in progress; pinch movement is handled by
		// zoom.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mScale > 1 && !mScaleDetector.isInProgress()) {
			mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
			update();
		}
		mLastX = event.getX(i);
		mLastY = event.getY(i);
		return true;
	}
}
