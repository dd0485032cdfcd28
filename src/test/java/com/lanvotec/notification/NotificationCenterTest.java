package com.lanvotec.notification;

import static org.junit.Assert.assertEquals;

import com.elmetia.core.NewMessageStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Observable;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {
    private final Counter a = new Counter();
    private final Counter b = new Counter();

    @After
    public void removeObservers() {
        NotificationCenter.removeObserver(a);
        NotificationCenter.removeObserver(b);
    }

    @Test
    public void observersGetTheNamesTheyWatchUntilRemoved() {
        NotificationCenter.addObserver(a, "test.a");
        NotificationCenter.addObserver(b, "test.b");
        NotificationCenter.postNotificationByName("test.a");
        assertEquals(1, a.count);
        assertEquals(0, b.count);

        NotificationCenter.addObserver(a, "test.b");
        NotificationCenter.removeObserver(a);
        NotificationCenter.postNotificationByName("test.a");
        NotificationCenter.postNotificationByName("test.b");
        assertEquals(1, a.count);
        assertEquals(1, b.count);
    }

    @Test
    public void aNewMessageFlagChangePostsOnceAndTheSameValueNothing() {
        NewMessageStatus.setBadge(4, false);
        NotificationCenter.addObserver(a, "com.elmetia.newmsgstatus.changed");
        NewMessageStatus.setBadge(4, true);
        NewMessageStatus.setBadge(4, true);
        assertEquals(1, a.count);
    }

    private static class Counter implements Observer {
        int count;

        @Override
        public void update(Observable observable, Object data) {
            count++;
        }
    }
}
