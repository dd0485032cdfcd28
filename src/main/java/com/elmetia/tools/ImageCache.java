package com.elmetia.tools;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.lanvotec.util.bitmap.CacheConfig;

/**
 * The memory side of an image cache: the most recently used bitmaps, by url, up to the configured count.
 */
public abstract class ImageCache {
	private LruCache<String, Bitmap> memoryCache;

	public void setCacheConfig(CacheConfig config) {
		// Each call starts a new empty cache, dropping the bitmaps held before.
		memoryCache = new LruCache<String, Bitmap>(config.memoryCacheSize);
	}

	public Bitmap getCachedBitmap(String url) {
		// Returns null before setCacheConfig. The null-url check keeps LruCache.get from being
		// called with a null key.
		return memoryCache == null || url == null ? null : memoryCache.get(url);
	}

	protected void putCachedBitmap(String url, Bitmap bitmap) {
		if (memoryCache != null) {
			memoryCache.put(url, bitmap);
		}
	}

	public void clearCache() {
		if (memoryCache != null) {
			memoryCache.evictAll();
		}
	}
}
