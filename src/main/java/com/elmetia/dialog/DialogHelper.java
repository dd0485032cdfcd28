package com.elmetia.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elmetia.authui.BaseRegisterController;
import com.elmetia.profile.PageController;

import mobi.zendanix.mzw.R;

public class DialogHelper {

	/**
	 * A message with an OK button (okRes, calling the listener, which may be null) and, when showCancel, a cancel
	 * button (cancelRes) that only closes.
	 */
	public static void showDialog(Context context, String message, int okRes, int cancelRes,
			DialogInterface.OnClickListener onOk, boolean showCancel) {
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
		showDialog(activity, message, R.string.ok, R.string.cancel, onOk, showCancel);
	}

	/**
	 * A warning in the given layout (android:id/title, message and button1); its button opens the email binding
	 * (PageController type 2) on the page.
	 */
	public static void showWarningDialog(final Activity activity, final BaseRegisterController page, int layoutRes,
			int titleRes, int contentRes, int buttonRes) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutRes);
		((TextView) dialog.findViewById(android.R.id.title)).setText(titleRes);
		((TextView) dialog.findViewById(android.R.id.message)).setText(contentRes);
		TextView button = (TextView) dialog.findViewById(android.R.id.button1);
		button.setText(buttonRes);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				page.pushControllerIfNew(activity, new PageController(activity, new Intent().putExtra("type", 2)));
			}
		});
		dialog.show();
	}
}
