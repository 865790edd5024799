/*
 * Volley NetworkImageView drawn with rounded corners. Each draw sizes a rect to the view,
 * optionally fills a white rounded rectangle with it, then clips the canvas to the same rounded
 * shape before the image is drawn.
 */
package com.jy.ljylibrary.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 圆角网络图片，rectAdius为圆角半径，isBG为true时在图片下加白色圆角背景
 */
public class YNetworkImage2ViewPage extends NetworkImageView {

	private boolean isBG;
	private float rectAdius;
	private Path mPath = new Path();
	private RectF mRect = new RectF();
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public YNetworkImage2ViewPage(Context context, boolean isBG, float rectAdius) {
		super(context);
		this.isBG = isBG;
		this.rectAdius = rectAdius;
	}

	public YNetworkImage2ViewPage(Context context, AttributeSet attrs) {
		// From XML both options start off, with no background and radius 0, so the view draws like
		// a plain image until the setters are called.
		super(context, attrs);
	}

	public void setBG(boolean isBG) {
		this.isBG = isBG;
		invalidate();
	}

	public void setRectAdius(float rectAdius) {
		this.rectAdius = rectAdius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The rect is rebuilt on every draw so it follows size changes.
		mRect.set(0, 0, getWidth(), getHeight());
		if (isBG) {
			mPaint.setColor(Color.WHITE);
			canvas.drawRoundRect(mRect, rectAdius, rectAdius, mPaint);
		}
		// Clipping comes after the background, so the background keeps its own rounded edge, and
		// before super.onDraw so the image corners are cut. A radius of 0 skips clipping entirely.
		if (rectAdius > 0) {
			mPath.reset();
			mPath.addRoundRect(mRect, rectAdius, rectAdius, Path.Direction.CW);
			canvas.clipPath(mPath);
		}
		super.onDraw(canvas);
	}
}
