/*
 * Wraps an inflated row view and tags the view with itself so YCommonAdapter can reuse it. Child
 * views are cached by id in a SparseArray, so findViewById runs once per id per row. The setters
 * look up a view by id, cast it to the expected type and return this so calls can be chained; a
 * wrong id or type fails with a NullPointerException or ClassCastException at the call.
 */
package com.cn.pririlin.adapter.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * Holds one row of a YCommonAdapter: its views by id and the position it is bound to.
 */
public class YViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	/**
	 * Package-private so YCommonAdapter can update it when the row is recycled for another
	 * position.
	 */
	int mPosition;

	YViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		mPosition = position;
		// attachToRoot is false because the list adds the row itself; parent only supplies layout
		// params.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how YCommonAdapter gets this holder back from a recycled view.
		mConvertView.setTag(this);
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		// A null lookup result is also stored, so a missing id is searched again on each call.
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// Unchecked cast to the caller's type; a mismatch throws ClassCastException where the
		// result is used.
		return (V) view;
	}

	public YViewHolder setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
		return this;
	}

	/**
	 * Color.parseColor takes forms such as "#RRGGBB" and throws IllegalArgumentException for an
	 * unknown color string.
	 */
	public YViewHolder setTextColor(int viewId, String color) {
		((TextView) getView(viewId)).setTextColor(Color.parseColor(color));
		return this;
	}

	/**
	 * TextView.setTextSize(float) reads the value as scaled pixels (sp).
	 */
	public YViewHolder setTextSize(int viewId, int sp) {
		((TextView) getView(viewId)).setTextSize(sp);
		return this;
	}

	public YViewHolder setImageResource(int viewId, int drawableId) {
		((ImageView) getView(viewId)).setImageResource(drawableId);
		return this;
	}

	public YViewHolder setImageBitmap(int viewId, Bitmap bm) {
		((ImageView) getView(viewId)).setImageBitmap(bm);
		return this;
	}

	public YViewHolder setBGResource(int viewId, int resId) {
		getView(viewId).setBackgroundResource(resId);
		return this;
	}

	/** A NetworkImageView row image; the default image also shows on error. */
	public YViewHolder setImageByUrl(int viewId, String url, ImageLoader imageLoader, int defaultResId) {
		// The generic getView infers NetworkImageView here, so the id must refer to one.
		NetworkImageView view = getView(viewId);
		view.setDefaultImageResId(defaultResId);
		view.setErrorImageResId(defaultResId);
		view.setImageUrl(url, imageLoader);
		return this;
	}

	/**
	 * Leaves the view's default and error images as they already are.
	 */
	public YViewHolder setImageByUrl(int viewId, String url, ImageLoader imageLoader) {
		((NetworkImageView) getView(viewId)).setImageUrl(url, imageLoader);
		return this;
	}
}
