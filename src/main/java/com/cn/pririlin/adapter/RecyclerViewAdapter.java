/*
 * Shows one 70 dp square image per URL in a NetworkImageView created in code, with an 8 dp gap to
 * its right, loaded through Volley's ImageLoader. The placeholder drawable is used both while
 * loading and on error.
 */
package com.cn.pririlin.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.cn.pririlin.R;
import com.jy.ljylibrary.util.YUnitUtil;

import java.util.List;

/**
 * 订单中多个商品的缩略图横条
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
	/**
	 * Holds the caller's list itself, so the caller must notify the adapter after changing it.
	 */
	private final List<String> thumbUrls;
	private final ImageLoader imageLoader;

	public RecyclerViewAdapter(List<String> thumbUrls, ImageLoader imageLoader) {
		this.thumbUrls = thumbUrls;
		this.imageLoader = imageLoader;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Built in code rather than inflated; this view is the holder's whole item view.
		NetworkImageView image = new NetworkImageView(parent.getContext());
		int size = YUnitUtil.dp2px(parent.getContext(), 70);
		RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
		params.rightMargin = YUnitUtil.dp2px(parent.getContext(), 8);
		image.setLayoutParams(params);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setDefaultImageResId(R.drawable.ic_default);
		image.setErrorImageResId(R.drawable.ic_default);
		return new ViewHolder(image);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.image.setImageUrl(thumbUrls.get(position), imageLoader);
	}

	@Override
	public int getItemCount() {
		return thumbUrls.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final NetworkImageView image;

		ViewHolder(NetworkImageView image) {
			super(image);
			this.image = image;
		}
	}
}
