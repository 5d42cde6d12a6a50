/*
 * Volley ImageLoader cache keyed by URL and sized in bytes: capacity is one eighth of the maximum
 * heap (64 MB gives 8 MB), and sizeOf charges each bitmap its row bytes times its height.
 */
package com.dalmevo.global;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/** 图片内存缓存，最多占用八分之一的可用内存 */
public class LruImageCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	public LruImageCache() {
		super((int) (Runtime.getRuntime().maxMemory() / 8));
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return value.getRowBytes() * value.getHeight();
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
