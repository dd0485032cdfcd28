package com.elmetia.tools;

import android.widget.Toast;

import com.elmetia.core.AppContext;

/**
 * Short toasts over the SDK's context, shown on the main looper from any thread.
 */
public class ToastUtil {

	public static void showToast(final int resId) {
		// With no activity, Tools runs the task at once on the main thread or posts it there.
		// AppContext means no activity is needed.
		Tools.runOnUiThread(null, new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AppContext.getContext(), resId, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showToast(final String text) {
		Tools.runOnUiThread(null, new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
