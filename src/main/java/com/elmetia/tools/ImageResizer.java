package com.elmetia.tools;

import android.text.TextUtils;

public class ImageResizer {

	/**
	 * The url of the server's copy of the image at the given size; an empty url stays as it is.
	 */
	public static String getResizedUrl(String url, int width, int height) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		// For example, "a.jpg" at 100 by 80 becomes "a.jpg?w=100&h=80", and "a.jpg?x=1" becomes
		// "a.jpg?x=1&w=100&h=80".
		return url + (url.indexOf('?') == -1 ? "?" : "&") + "w=" + width + "&h=" + height;
	}
}
