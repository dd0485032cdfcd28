package com.elmetia.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import mobi.zendanix.mzw.R;

public class UiUtils {

	/**
	 * True when the frame at its own size (frame_width by frame_height, with the navigation bar below it in portrait
	 * and beside it in landscape) does not fit the display, so that the content takes the size ErrorHandler computes.
	 */
	public static boolean useFixedContentSize(Context context) {
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		boolean portrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		int offset = res.getDimensionPixelSize(R.dimen.navbar_offset);
		// For example, a frame 800 wide and 480 high with a 48 offset needs 848 by 480 in
		// landscape, or 800 by 528 in portrait.
		int width = res.getDimensionPixelSize(R.dimen.frame_width) + (portrait ? 0 : offset);
		int height = res.getDimensionPixelSize(R.dimen.frame_height) + (portrait ? offset : 0);
		// Falling short in either dimension alone is enough to switch to the fixed size.
		return dm.widthPixels < width || dm.heightPixels < height;
	}
}
