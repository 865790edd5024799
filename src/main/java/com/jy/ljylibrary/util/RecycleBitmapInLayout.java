/*
 * Frees the memory held by view backgrounds. It detaches a view's background and recycles the
 * bitmap behind it when there is one. When built with recycleChildren, it walks down a ViewGroup
 * tree and does the same for every descendant.
 */
package com.jy.ljylibrary.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * 回收布局中背景图片占用的内存
 */
public class RecycleBitmapInLayout {

	private boolean recycleChildren;

	/** @param recycleChildren 是否也回收子View的背景 */
	public RecycleBitmapInLayout(boolean recycleChildren) {
		this.recycleChildren = recycleChildren;
	}

	public void recycleBackgroundBitMap(View view) {
		Drawable drawable = view.getBackground();
		// The background is detached before the bitmap is recycled, so the view cannot keep
		// drawing a recycled bitmap. Drawables that are not bitmaps are only detached.
		view.setBackgroundDrawable(null);
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			// Null bitmaps and bitmaps already recycled are skipped, so a second call on the same
			// tree does nothing more.
			if (bitmap != null && !bitmap.isRecycled())
				bitmap.recycle();
		}
		// The recursion is as deep as the view hierarchy, and a plain View ends it.
		if (recycleChildren && view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				recycleBackgroundBitMap(group.getChildAt(i));
		}
	}
}
