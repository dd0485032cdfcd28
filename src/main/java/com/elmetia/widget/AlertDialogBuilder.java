package com.elmetia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * A dialog on a layout of its own, holding android:id/message and the positive button
 * android:id/button1.
 */
public class AlertDialogBuilder {
	private final Dialog dialog;

	/**
	 * The layout must hold android:id/message and android:id/button1, or the setters below fail
	 * with a NullPointerException on findViewById's null.
	 */
	public AlertDialogBuilder(Context context, int layoutRes) {
		dialog = new Dialog(context);
		// Window features have to be requested before content is set; Android throws once
		// setContentView has run.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutRes);
	}

	/**
	 * For a layout that also holds android:id/title.
	 */
	public void setTitle(int textRes) {
		((TextView) dialog.findViewById(android.R.id.title)).setText(textRes);
	}

	public void setMessage(CharSequence message) {
		((TextView) dialog.findViewById(android.R.id.message)).setText(message);
	}

	/**
	 * The button closes the dialog, then tells the listener.
	 */
	public void setPositiveButton(int textRes, final DialogInterface.OnClickListener listener) {
		TextView button = (TextView) dialog.findViewById(android.R.id.button1);
		button.setText(textRes);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// A null listener is allowed; the button then only closes the dialog.
				if (listener != null) {
					listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			}
		});
	}

	public void setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
	}

	public void show() {
		dialog.show();
	}
}
