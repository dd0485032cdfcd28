package com.elmetia.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.elmetia.authui.BaseRegisterController;
import com.elmetia.profile.PageController;
import com.elmetia.widget.AlertDialogBuilder;

import mobi.zendanix.mzw.R;

public class DialogHelper {

	/**
	 * A message with an OK button (okRes, calling the listener, which may be null) and, when showCancel, a cancel
	 * button (cancelRes) that only closes.
	 */
	public static void showDialog(Context context, String message, int okRes, int cancelRes,
			DialogInterface.OnClickListener onOk, boolean showCancel) {
		// The dialog is shown at once and not returned, so callers cannot close it themselves.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setPositiveButton(okRes, onOk);
		if (showCancel) {
			builder.setNegativeButton(cancelRes, null);
		}
		builder.show();
	}

	/**
	 * showDialog with the OK and Cancel buttons.
	 */
	public static void showConfirmDialog(Activity activity, String message, DialogInterface.OnClickListener onOk,
			boolean showCancel) {
		// With showCancel false, only OK is shown.
		showDialog(activity, message, R.string.ok, R.string.cancel, onOk, showCancel);
	}

	/**
	 * A warning in the given layout (android:id/title, message and button1); its button opens the email binding
	 * (PageController type 2) on the page.
	 */
	public static void showWarningDialog(final Activity activity, final BaseRegisterController page, int layoutRes,
			int titleRes, int contentRes, int buttonRes) {
		AlertDialogBuilder builder = new AlertDialogBuilder(activity, layoutRes);
		builder.setTitle(titleRes);
		builder.setMessage(activity.getString(contentRes));
		builder.setPositiveButton(buttonRes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A new binding page is made on each tap, with "type" 2 as its only extra.
				page.pushControllerIfNew(activity, new PageController(activity, new Intent().putExtra("type", 2)));
			}
		});
		builder.show();
	}
}
