package com.jaldatec.rrp.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * The LruCache behind BitmapCache: its size is counted in bytes of the bitmaps it holds.
 */
class BitmapLruCache extends LruCache<String, Bitmap> {
	final BitmapCache owner;

	BitmapLruCache(BitmapCache owner, int maxBytes) {
		super(maxBytes);
		this.owner = owner;
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
