package com.lanvotec.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elmetia.core.NewMessageStatus;
import com.elmetia.server.ServerTestCase;

import org.junit.Test;

public class NotificationCenterTest extends ServerTestCase {

    @Test
    public void observersGetTheNamesTheyWatchUntilRemoved() {
        Recorder a = observe("test.a");
        Recorder b = observe("test.b");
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
    public void newMessageFlagsAnnounceEachChange() {
        NewMessageStatus.setBadge(4, false);
        Recorder changed = observe("com.elmetia.newmsgstatus.changed");
        NewMessageStatus.setBadge(4, true);
        NewMessageStatus.setBadge(4, true);
        assertTrue(NewMessageStatus.hasNewMessage(4));
        assertFalse(NewMessageStatus.hasNewMessage(8));
        assertEquals(1, changed.count);
        NewMessageStatus.setBadge(4, false);
        assertEquals(2, changed.count);
    }
}
