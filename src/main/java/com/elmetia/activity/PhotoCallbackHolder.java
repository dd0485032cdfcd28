package com.elmetia.activity;

/**
 * Where GetPhotoActivity finds whom to hand its photo to; the latest caller wins.
 */
public class PhotoCallbackHolder {
	/**
	 * Set before starting GetPhotoActivity, which clears it before calling back.
	 */
	public static PhotoCallback callback;
}
