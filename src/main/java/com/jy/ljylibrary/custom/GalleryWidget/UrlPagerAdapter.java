/*
 * Creates each gallery page as a full-size TouchImageView and loads its image through the given
 * Volley ImageLoader. The bitmap is set once it arrives, which also resets the page's zoom to fit.
 */
package com.jy.ljylibrary.custom.GalleryWidget;

import android.content.Context;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.List;

/**
 * 网络图片画廊适配器，每页一个可缩放的图片
 */
public class UrlPagerAdapter extends BasePagerAdapter {

	private ImageLoader mImageLoader;

	public UrlPagerAdapter(Context context, List<String> resources, ImageLoader imageLoader) {
		super(context, resources);
		mImageLoader = imageLoader;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final TouchImageView iv = new TouchImageView(mContext);
		iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(iv, 0);
		// 帖子图片传来的是上传目录下的相对路径
		String url = mResources.get(position);
		// Strings starting with http are used as full URLs, and other strings are appended to a
		// fixed upload base; on error the page keeps no image.
		mImageLoader.get(url.startsWith("http") ? url : "http://www.farmnews.example/data/upload/" + url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// The immediate callback can come with no bitmap while the load is still running,
				// so only a real bitmap is set.
				if (response.getBitmap() != null) {
					iv.setImageBitmap(response.getBitmap());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		return iv;
	}
}
