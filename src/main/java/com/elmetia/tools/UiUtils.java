package com.elmetia.tools;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import mobi.zendanix.mzw.R;

public class UiUtils {

	/**
	 * True when the frame's own size (frame_width by frame_height, plus the navigation bar) does not fit the display,
	 * so that the content takes the size ErrorHandler computes instead.
	 */
	public static boolean useFixedContentSize(Context context) {
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		int offset = res.getDimensionPixelSize(R.dimen.navbar_offset);
		return dm.widthPixels < res.getDimensionPixelSize(R.dimen.frame_width) + offset
				|| dm.heightPixels < res.getDimensionPixelSize(R.dimen.frame_height) + offset;
	}
}
