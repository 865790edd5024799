/*
 * Acts as Volley's image cache on top of LruCache, keyed by URL.
 */
package com.cn.pririlin.volley.toolbox;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 图片内存缓存，占最大内存的1/8，按KB计算大小
 */
public class LruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	public LruBitmapCache() {
		// The budget is in KB to match sizeOf. For example, a 64 MB heap gives 65536 KB / 8 = 8192
		// KB.
		super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return value.getByteCount() / 1024;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}

	public void removeAll() {
		evictAll();
	}
}
