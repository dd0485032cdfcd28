/*
 * Tests the large-image preview. In one test the user uploads a 30 by 20 avatar and taps it on the
 * profile tab. The preview is expected to show that image, zoom under a two-finger spread, pan
 * under one finger, and close on a tap, replacing the large image cache. Another test opens
 * previews through ErrorHandler.showImage from JPEG bytes, from a file path, and from a file that
 * is not an image. Touch events get one pointer per x, y pair, and bitmaps are blank ARGB_8888
 * images of the given size.
 */
package com.elmetia.core.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elmetia.account.api.AccountApi;
import com.elmetia.cache2.ImageCacheManager;
import com.elmetia.login.LoginManager;
import com.elmetia.res.R.Id;
import com.elmetia.tools.ImageFetcher;
import com.elmetia.widget.YoMoveImage;
import com.lanvotec.util.bitmap.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;

public class ScreenshotPreviewTest extends FrameTestCase {

	@Test
	public void anAvatarOpensLargeMovesUnderAFingerAndATapClosesItAndFreesTheLargeCache() throws Exception {
		startSdk();
		register("hunter", "secret1");
		Answer uploaded = new Answer();
		// The avatar goes up as a JPEG at quality 90, with a duplicate of the current user as the
		// profile.
		AccountApi.modifyProfile(LoginManager.getCurrentUser().duplicate(), null, BitmapUtil.bitmapToJpeg(image(30, 20), 90), uploaded);
		uploaded.await();
		tab(openFrame(), 3).performClick();
		idle();

		View avatar = top().getRootView().findViewById(Id.avatar);
		// a tap opens the image once the profile has the avatar's URL
		await(avatar::hasOnClickListeners);
		avatar.performClick();
		ScreenshotPreview preview = (ScreenshotPreview) top();
		YoMoveImage image = (YoMoveImage) preview.getRootView().findViewById(Id.move_image);
		// the placeholder first, then the image from the large cache
		await(() -> shown().getWidth() == 30);
		// The cache instance is kept so the end of the test can check that it was replaced.
		ImageFetcher largeCache = ImageCacheManager.getLargeCache();

		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		float scale = values[Matrix.MSCALE_X];
		// two fingers apart zoom in, one finger moves the image
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// The pointer index 1, shifted into the action's index bits, adds a second finger at 400,
		// 400 while the first finger stays at 100, 100.
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 400, 400));
		// The fingers start 300 apart on each axis. After two moves they are 1000 apart on each
		// axis (-200 to 800), about 3.3 times the start, well above the 1.5 the assert needs.
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0, 600, 600));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, -200, -200, 800, 800));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -200, -200, 800, 800));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, -200, -200));
		image.getImageMatrix().getValues(values);
		assertTrue(values[Matrix.MSCALE_X] > scale * 1.5f);
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 100));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 200, 100));
		// The values array still holds the matrix read after the zoom, so this is the x
		// translation before the one-finger drag. The drag moves 100 pixels right and is expected
		// to raise it.
		float zoomedLeft = values[Matrix.MTRANS_X];
		image.getImageMatrix().getValues(values);
		assertTrue(values[Matrix.MTRANS_X] > zoomedLeft);

		// The tap idles the main looper for a second, so work posted with a delay runs before the
		// asserts.
		tap(image);
		assertTrue(preview.isDestroyed());
		assertTrue(ImageCacheManager.getLargeCache() != largeCache);
	}

	@Test
	public void anImageIsShownFromItsBytesOrFromAFile() throws Exception {
		openFrame();
		ErrorHandler.showImage(BitmapUtil.bitmapToJpeg(image(12, 12), 90), null, null);
		assertEquals(12, shown().getWidth());

		File file = File.createTempFile("picked", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		image(16, 8).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ErrorHandler.showImage(null, file.getPath(), null);
		assertEquals(16, shown().getWidth());

		// a file that is no image (which decodes to null, as on a device) opens an empty preview
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		File text = File.createTempFile("notes", ".txt");
		FileOutputStream notes = new FileOutputStream(text);
		notes.write("no picture".getBytes());
		notes.close();
		ErrorHandler.showImage(null, text.getPath(), null);
		assertNull(shown());
	}

	private static Bitmap shown() {
		YoMoveImage image = (YoMoveImage) top().getRootView().findViewById(Id.move_image);
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	private static void tap(YoMoveImage image) {
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 20, 20));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 20, 20));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** A touch event with a finger at each x, y pair. */
	private static MotionEvent touch(int action, float... xy) {
		// The pointer count is length / 2, so an odd trailing value is dropped. For example, (0,
		// 0, 600, 600) gives two pointers with ids 0 and 1.
		MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] places = new MotionEvent.PointerCoords[fingers.length];
		for (int i = 0; i < fingers.length; i++) {
			fingers[i] = new MotionEvent.PointerProperties();
			fingers[i].id = i;
			places[i] = new MotionEvent.PointerCoords();
			places[i].x = xy[2 * i];
			places[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, and precision is 1 on both axes. The meta,
		// button, device, edge, source and flag fields are all 0.
		return MotionEvent.obtain(now, now, action, fingers.length, fingers, places, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static Bitmap image(int width, int height) {
		return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}
}
