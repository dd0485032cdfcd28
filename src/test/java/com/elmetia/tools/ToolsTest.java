package com.elmetia.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elmetia.core.AppContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @After
    public void forgetTheActivity() throws Exception {
        Field context = AppContext.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, null);
        AppContext.setActivity(null);
    }

    @Test
    public void aWideCharacterCountsTwo() {
        assertEquals(2, Tools.getDisplayLength("ab"));
        assertEquals(3, Tools.getDisplayLength("a中"));
    }

    @Test
    public void aToastFromAnotherThreadShowsOnTheMainLooper() throws Exception {
        AppContext.setActivity(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast("saved");
            }
        });
        worker.start();
        worker.join();
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }
}
