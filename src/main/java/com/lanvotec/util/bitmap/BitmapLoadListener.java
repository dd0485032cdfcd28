package com.lanvotec.util.bitmap;

import android.graphics.Bitmap;

/**
 * The result of an asynchronous bitmap load, delivered on the main thread.
 */
public interface BitmapLoadListener {
	/**
	 * Called on the main thread, so either method may touch views directly.
	 */
	void onLoaded(Bitmap bitmap);

	void onLoadFailed();
}
