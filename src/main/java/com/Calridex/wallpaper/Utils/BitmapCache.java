/*
 * Backs Volley's ImageLoader with an LRU map from request URL to bitmap.
 */
package com.Calridex.wallpaper.Utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Volley image cache in memory, up to 10 MB of bitmaps.
 */
public class BitmapCache implements ImageCache {
	/**
	 * The limit counts bytes, because sizeOf reports each bitmap's byte count: a 1000x1000
	 * ARGB_8888 bitmap takes 4,000,000 of the 10,485,760 bytes.
	 */
	private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(10 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
