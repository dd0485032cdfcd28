package com.elmetia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GetPhotoActivityTest {
    private Bitmap picked;
    private String pickedPath;
    private int answers;

    @Test
    public void aPickedPhotoIsCroppedToASquareAndACancelGivesNothing() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://photos/1");
        Activity picker = pick(true);
        shadowOf(picker.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        Intent asked = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        shadowOf(picker).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(20, picked.getWidth());
        assertEquals(20, picked.getHeight());
        assertEquals(uri.toString(), pickedPath);
        assertTrue(picker.isFinishing());
        assertNull(PhotoCallbackHolder.callback);

        Activity cancelled = pick(false);
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals(2, answers);
        assertNull(picked);
    }

    private Activity pick(boolean crop) {
        PhotoCallbackHolder.callback = new PhotoCallback() {
            @Override
            public void onPhotoPicked(Bitmap bitmap, String path) {
                picked = bitmap;
                pickedPath = path;
                answers++;
            }
        };
        return Robolectric.buildActivity(GetPhotoActivity.class, new Intent().putExtra("need_crop", crop)).setup().get();
    }
}
