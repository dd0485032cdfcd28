package com.lanvotec.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanvotec.util.HashUtil;

public final class BitmapUtil {

	/**
	 * A file-name-safe key for an image url.
	 */
	public static String generateKey(String url) {
		return HashUtil.hash(url);
	}

	/**
	 * Decodes the file at no more than about maxW x maxH pixels (a power-of-two subsample); null if it is not an
	 * image.
	 */
	public static Bitmap optimizeBitmap(String path, int maxW, int maxH) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, maxW, maxH);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * As {@link #optimizeBitmap(String, int, int)}, from the encoded bytes.
	 */
	public static Bitmap optimizeBitmap(byte[] data, int maxW, int maxH) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = sampleSize(options, maxW, maxH);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private static int sampleSize(BitmapFactory.Options bounds, int maxW, int maxH) {
		int sample = 1;
		while (bounds.outWidth / (sample * 2) >= maxW || bounds.outHeight / (sample * 2) >= maxH) {
			sample *= 2;
		}
		return sample;
	}
}
