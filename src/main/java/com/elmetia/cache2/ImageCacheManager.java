/*
 * Lazily builds three image fetchers. Each has its own cache settings and a fixed square decode
 * size of 180, 480 or 1280 pixels, and is held in a static field. A getter creates its fetcher on
 * first call and returns that same one until a release method clears it and nulls the field. The
 * next call after that builds a fresh fetcher. The singleton instance holds no state of its own
 * and only exposes the release methods.
 */
package com.elmetia.cache2;

import android.content.Context;

import com.lanvotec.util.bitmap.CacheConfig;
import com.elmetia.core.AppContext;
import com.elmetia.tools.ImageFetcher;

import mobi.zendanix.mzw.R;

public class ImageCacheManager {
    private static ImageCacheManager instance;
    private static ImageFetcher thumbnailCache;
    private static ImageFetcher mediumCache;
    private static ImageFetcher largeCache;

    private ImageCacheManager() {
        super();
    }

    public static ImageCacheManager getInstance() {
        if (instance == null) {
            instance = new ImageCacheManager();
        }
        return instance;
    }

    /**
     * Returns the 180x180 fetcher. The getters are static and work whether or not getInstance has
     * been called.
     */
    public static ImageFetcher getThumbnailCache() {
        if (thumbnailCache == null) {
            thumbnailCache = new ImageFetcher();
            thumbnailCache.setCacheConfig(new CacheConfig(20, 10));
            thumbnailCache.setImageSize(180, 180);
        }
        return thumbnailCache;
    }

    public static ImageFetcher getMediumCache() {
        if (mediumCache == null) {
            mediumCache = new ImageFetcher();
            mediumCache.setCacheConfig(new CacheConfig(3, 6));
            Context context = AppContext.getContext();
            context.getResources().getDimensionPixelSize(R.dimen.image_medium_size);
            mediumCache.setImageSize(480, 480);
        }
        return mediumCache;
    }

    public static ImageFetcher getLargeCache() {
        if (largeCache == null) {
            largeCache = new ImageFetcher();
            largeCache.setCacheConfig(new CacheConfig(1, 2));
            Context context = AppContext.getContext();
            context.getResources().getDimensionPixelSize(R.dimen.image_large_size);
            largeCache.setImageSize(1280, 1280);
        }
        return largeCache;
    }

    /**
     * Clears and drops only the 1280-pixel fetcher, leaving the two smaller ones in place.
     */
    public void releaseLargeCache() {
        if (largeCache != null) {
            largeCache.clearCache();
            largeCache = null;
        }
    }

    public void releaseAll() {
        releaseLargeCache();
        if (thumbnailCache != null) {
            thumbnailCache.clearCache();
            thumbnailCache = null;
        }
        if (mediumCache != null) {
            mediumCache.clearCache();
            mediumCache = null;
        }

        if (largeCache != null) {
            largeCache.clearCache();
            largeCache = null;
        }

        // Dropping the singleton means the next getInstance call creates a new one.
        instance = null;
    }

    /**
     * Goes through getInstance, so with no instance yet, one is created only to be cleared and
     * dropped again.
     */
    public static void releaseInstance() {
        getInstance().releaseAll();
    }
}
