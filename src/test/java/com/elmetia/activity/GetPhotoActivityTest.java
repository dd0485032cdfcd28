/*
 * Robolectric checks that GetPhotoActivity, started with an empty intent, launches an activity for
 * a result. When that result comes back cancelled, the activity must call the PhotoCallbackHolder
 * callback once, with a null bitmap.
 */
package com.elmetia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetPhotoActivityTest {
    private Bitmap picked;
    private int answers;

    @Test
    public void aCancelledPickGivesNothing() {
        PhotoCallbackHolder.callback = new PhotoCallback() {
            @Override
            public void onPhotoPicked(Bitmap bitmap, String path) {
                picked = bitmap;
                answers++;
            }
        };
        Activity cancelled = Robolectric.buildActivity(GetPhotoActivity.class, new Intent()).setup().get();
        // The result is fed back with the very intent the activity started, so it answers the
        // request the activity made.
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        // Exactly one answer shows that the callback runs on cancel, neither skipped nor repeated.
        assertEquals(1, answers);
        assertNull(picked);
    }
}
