package com.lanvotec.util;

import android.app.Dialog;

public final class DialogUtils {

	/**
	 * Dismisses a showing dialog; a window that is already gone is ignored.
	 */
	public static void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				KTLog.d("KTDialogUtils", "", e);
			}
		}
	}
}
