/*
 * Shows the three gender choices as a list dialog and reports which one was tapped.
 */
package com.elmetia.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import mobi.zendanix.mzw.R;

/**
 * The gender sheet: index 0 unspecified, 1 male, 2 female.
 */
public class ActionSheet {

	public interface OnItemSelectedListener {
		void onItemSelected(int index, String item);
	}

	public static void show(Activity activity, View anchor, boolean fullScreen, boolean cancelable,
			final OnItemSelectedListener listener) {
		// The labels are read from resources on each call, in the order that the indices depend
		// on.
		final String[] items = { activity.getString(R.string.genderUnspecified), activity.getString(R.string.genderMale),
				activity.getString(R.string.genderFemale) };
		new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The index passed on is the list position, which matches KTUser's gender codes:
				// tapping the female label gives 2 together with that label.
				listener.onItemSelected(which, items[which]);
			}
		}).setCancelable(cancelable).show();
	}
}
