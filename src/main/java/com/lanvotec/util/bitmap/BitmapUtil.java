package com.lanvotec.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.lanvotec.util.HashUtil;

public final class BitmapUtil {

	/**
	 * A file-name-safe key for an image url.
	 */
	public static String generateKey(String url) {
		// MD5 hex is 32 characters of 0-9 and a-f, so any url gives a valid file name.
		return HashUtil.hash(url);
	}

	/**
	 * Decodes the file subsampled by powers of two to less than twice maxW x maxH pixels; null if it is not an
	 * image.
	 */
	public static Bitmap optimizeBitmap(String path, int maxW, int maxH) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions into outWidth and outHeight; no pixels are
		// allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, maxW, maxH);
		// The second pass decodes the pixels at the chosen sample size.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The bitmap encoded as JPEG at the given quality (0 to 100).
	 */
	public static byte[] bitmapToJpeg(Bitmap bitmap, int quality) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// A quality outside 0 to 100 makes compress throw IllegalArgumentException.
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}

	/**
	 * As {@link #optimizeBitmap(String, int, int)}, from the encoded bytes.
	 */
	public static Bitmap optimizeBitmap(byte[] data, int maxW, int maxH) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// data must be non-null; its whole length is decoded.
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = sampleSize(options, maxW, maxH);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private static int sampleSize(BitmapFactory.Options bounds, int maxW, int maxH) {
		int sample = 1;
		// Doubles while one more halving would still reach maxW or maxH. maxW and maxH are
		// expected to be positive. Example: 4000x3000 with a 1000x1000 limit gives 4, since 4000/8
		// = 500 and 3000/8 = 375 are both under the limit; the result is 1000x750.
		while (bounds.outWidth / (sample * 2) >= maxW || bounds.outHeight / (sample * 2) >= maxH) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * The middle square of the bitmap cut to a circle, with a ring of the given width and colour.
	 */
	public static Bitmap createCircleBitmapWithBorder(Bitmap source, int borderWidth, int borderColor) {
		// The side of the square is the shorter edge: a 300x200 source gives a 200x200 output.
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float radius = size / 2f;
		// The filled circle is the mask. SRC_IN then keeps source pixels only where the circle is
		// opaque.
		canvas.drawCircle(radius, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// A negative offset centres the longer edge: 300x200 draws at x -50, y 0.
		canvas.drawBitmap(source, (size - source.getWidth()) / 2f, (size - source.getHeight()) / 2f, paint);
		// The mode is cleared before the ring so the ring paints over the image instead of being
		// masked.
		paint.setXfermode(null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderWidth);
		paint.setColor(borderColor);
		// A stroke is centred on its path, so radius minus half the width keeps the whole ring
		// inside the bitmap.
		canvas.drawCircle(radius, radius, radius - borderWidth / 2f, paint);
		return output;
	}
}
