package com.elmetia.activity;

import android.graphics.Bitmap;

/**
 * Hears the result of GetPhotoActivity; the path is the picked uri as text.
 */
public interface PhotoCallback {
	/** The bitmap is null when the pick was cancelled or the file is not an image. */
	void onPhotoPicked(Bitmap bitmap, String path);
}
