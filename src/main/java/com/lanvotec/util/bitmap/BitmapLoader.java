package com.lanvotec.util.bitmap;

import android.graphics.Bitmap;

public interface BitmapLoader {
	/**
	 * The bitmap for this url if it is in memory, else null.
	 */
	Bitmap getCachedBitmap(String url);

	/**
	 * The result comes through the listener on the main thread, not as a return value.
	 */
	void loadBitmap(String url, BitmapLoadListener listener);
}
