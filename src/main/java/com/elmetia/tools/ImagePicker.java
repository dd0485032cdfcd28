package com.elmetia.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanvotec.util.KTLog;
import com.elmetia.activity.GetPhotoActivity;
import com.elmetia.activity.PhotoCallback;
import com.elmetia.activity.PhotoCallbackHolder;

import java.io.File;
import java.io.FileOutputStream;

import mobi.zendanix.mzw.R;

/**
 * Images for a topic: a screenshot of the game, or a photo from the album (through GetPhotoActivity).
 */
public class ImagePicker {
	/**
	 * These are the fromType values given to Callback.onImage.
	 */
	public static final byte FROM_SCREENSHOT = 0;
	public static final byte FROM_ALBUM = 1;

	public interface Callback {
		/** The bitmap is null when nothing was picked. */
		void onImage(byte fromType, Bitmap bitmap, String filePath);
	}

	/**
	 * A sheet offering the album or a screenshot.
	 */
	public static void pickImage(final Activity activity, View anchor, boolean fullScreen, boolean cancelable,
			final Callback callback) {
		String[] items = { activity.getString(R.string.pick_image_album), activity.getString(R.string.pick_image_screenshot) };
		new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Position 0 is the album because it is listed first, while FROM_ALBUM is 1.
				// Position and tag differ.
				if (which == 0) {
					// Set before the activity starts, so that it finds the callback. A second pick
					// replaces the first pick's callback.
					PhotoCallbackHolder.callback = new PhotoCallback() {
						@Override
						public void onPhotoPicked(Bitmap bitmap, String path) {
							callback.onImage(FROM_ALBUM, bitmap, path);
						}
					};
					activity.startActivity(new Intent(activity, GetPhotoActivity.class));
				} else {
					takeScreenshot(activity, false, callback);
				}
			}
		}).setCancelable(cancelable).show();
	}

	/**
	 * Draws the activity's window into a bitmap, keeps it as a PNG in the cache folder and hands both on, on the UI
	 * thread.
	 */
	public static void takeScreenshot(final Activity activity, boolean fullScreen, final Callback callback) {
		// Drawing a view must happen on the UI thread, so the work is always posted there.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View view = activity.getWindow().getDecorView();
				Bitmap bitmap = null;
				String path = null;
				// A view with no size yet, as before layout, gives a null bitmap and a null path.
				if (view.getWidth() > 0 && view.getHeight() > 0) {
					bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
					view.draw(new Canvas(bitmap));
					// Named by the millisecond, so two shots taken in the same millisecond share
					// one file.
					File file = new File(activity.getCacheDir(), "screenshot_" + System.currentTimeMillis() + ".png");
					try {
						FileOutputStream out = new FileOutputStream(file);
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.close();
						path = file.getAbsolutePath();
					} catch (Exception e) {
						// When the write fails, the bitmap is still handed on, with a null path.
						KTLog.w("KTImagePicker", "screenshot not saved", e);
					}
				}
				// Called exactly once per screenshot, on the UI thread.
				callback.onImage(FROM_SCREENSHOT, bitmap, path);
			}
		});
	}
}
