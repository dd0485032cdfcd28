/*
 * Resolves each request on a shared pool of two threads and posts the outcome to the main thread.
 * It tries three tiers in order: ImageCache's in-memory cache, then the disk cache, then a network
 * download. A bitmap found on disk or downloaded is put back into memory, and a download is also
 * written to disk, so later requests stop at an earlier tier.
 */
package com.elmetia.tools;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvotec.net.ApacheConnector;
import com.lanvotec.net.Request;
import com.lanvotec.net.Response;
import com.lanvotec.util.bitmap.BitmapLoadListener;
import com.lanvotec.util.bitmap.BitmapLoader;
import com.lanvotec.util.bitmap.BitmapUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by url: from memory, else from the disk cache, else over HTTP (then kept on disk), decoded
 * subsampled by powers of two to less than twice the set size. Results arrive on the main thread.
 */
public class ImageFetcher extends ImageCache implements BitmapLoader {
	/**
	 * These fields are static, so every fetcher shares the same two threads and at most two loads
	 * run at once.
	 */
	private static final ExecutorService loaders = Executors.newFixedThreadPool(2);
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private int maxWidth;
	private int maxHeight;

	public void setImageSize(int width, int height) {
		maxWidth = width;
		maxHeight = height;
	}

	@Override
	public void loadBitmap(final String url, final BitmapLoadListener listener) {
		loaders.execute(new Runnable() {
			@Override
			public void run() {
				// A null or empty url skips fetching entirely and is reported as a failure.
				final Bitmap bitmap = TextUtils.isEmpty(url) ? null : fetch(url);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							listener.onLoaded(bitmap);
						} else {
							listener.onLoadFailed();
						}
					}
				});
			}
		});
	}

	private Bitmap fetch(String url) {
		Bitmap bitmap = getCachedBitmap(url);
		if (bitmap == null) {
			bitmap = com.lanvotec.image.ImageCache.loadCachedImage(url, maxWidth, maxHeight);
		}
		if (bitmap == null) {
			Request request = new Request();
			request.setUrl(url);
			Response response = new ApacheConnector().createResponse(request);
			if (response.getData() != null) {
				bitmap = BitmapUtil.optimizeBitmap(response.getData(), maxWidth, maxHeight);
			}
			if (bitmap != null) {
				com.lanvotec.image.ImageCache.cacheImage(url, bitmap, false);
			}
		}
		if (bitmap != null) {
			// This runs for memory hits too, putting the same bitmap back under its url.
			putCachedBitmap(url, bitmap);
		}
		return bitmap;
	}
}
