/*
 * Replaces NetworkImageView's layout-driven loading: loading starts as soon as setImageUrl is
 * called. The view also keeps the default image id itself, so it can show that image directly when
 * the URL is empty.
 */
package com.cn.pririlin.volley.toolbox;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * 网络图片（头像），载入后淡入显示；url为空时显示默认图片
 */
public class YNetworkImageView extends NetworkImageView {
	private ImageLoader.ImageContainer mImageContainer;
	private int mDefaultImageId;

	public YNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setDefaultImageResId(int defaultImage) {
		// Kept locally because both the empty-URL branch and the listener built in setImageUrl
		// need it.
		mDefaultImageId = defaultImage;
		super.setDefaultImageResId(defaultImage);
	}

	@Override
	public void setImageUrl(String url, ImageLoader imageLoader) {
		// The previous request is cancelled first, so an earlier response cannot replace the image
		// for a URL set later.
		if (mImageContainer != null)
			mImageContainer.cancelRequest();
		mImageContainer = null;
		if (TextUtils.isEmpty(url))
			setImageResource(mDefaultImageId);
		else
			mImageContainer = imageLoader.get(url, new AnimImageListener(this, getContext(), mDefaultImageId));
	}

	/** Loading is done in setImageUrl, so layout must not reset the image as NetworkImageView does. */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}
}
