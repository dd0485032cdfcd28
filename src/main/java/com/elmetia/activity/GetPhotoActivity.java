/*
 * Opens the system image picker once, copies the picked stream into memory, decodes it with 1024
 * by 1024 limits, optionally crops it, and then takes and clears the shared callback before
 * finishing.
 */
package com.elmetia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.lanvotec.util.KTLog;
import com.lanvotec.util.bitmap.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Lets the user pick an image from the album, decodes it (cropped to a centred square when the extra need_crop is
 * true) and hands it to PhotoCallbackHolder.callback, with a null bitmap when nothing was picked.
 */
public class GetPhotoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a recreation the picker request is already pending, so it is not launched a second
		// time.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap bitmap = null;
		// A cancel or empty result leaves uri null, so the callback still runs with a null bitmap
		// and a null path.
		Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
		if (uri != null) {
			try {
				InputStream in = getContentResolver().openInputStream(uri);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					bytes.write(buffer, 0, n);
				}
				in.close();
				bitmap = BitmapUtil.optimizeBitmap(bytes.toByteArray(), 1024, 1024);
			} catch (Exception e) {
				// Any read or decode failure is logged and leaves bitmap null.
				KTLog.w("KTGetPhoto", "photo not read: " + uri, e);
			}
		}
		if (bitmap != null && getIntent().getBooleanExtra("need_crop", false)) {
			int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
			// For an 800x600 bitmap, side is 600 and the square starts at x 100, y 0.
			bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		}
		PhotoCallback callback = PhotoCallbackHolder.callback;
		// The holder is cleared before the call, so each callback is answered at most once.
		PhotoCallbackHolder.callback = null;
		if (callback != null) {
			callback.onPhotoPicked(bitmap, uri == null ? null : uri.toString());
		}
		finish();
	}
}
