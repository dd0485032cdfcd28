package com.lanvotec.util.bitmap;

/**
 * The limits of one image cache: how many bitmaps it keeps in memory, and the disk budget in MB. The disk copies
 * all go to the one shared com.lanvotec.image.ImageCache, which trims itself by file count, so only the memory
 * limit is applied per cache.
 */
public class CacheConfig {
	/**
	 * The maximum number of bitmaps, not bytes, kept in memory by one cache.
	 */
	public final int memoryCacheSize;

	public CacheConfig(int memoryCacheSize, int diskCacheSize) {
		this.memoryCacheSize = memoryCacheSize;
	}
}
