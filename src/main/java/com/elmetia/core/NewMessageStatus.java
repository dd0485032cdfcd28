package com.elmetia.core;

import com.lanvotec.notification.NotificationCenter;

/**
 * Which parts have something new, one bit each: 1 home (message box), 2 profile, 4 friend requests, 8 topics,
 * 16 likes; the profile's stands while its topics' or likes' does. Each change is posted as
 * com.elmetia.newmsgstatus.changed.
 */
public final class NewMessageStatus {
	private static int flags;

	public static synchronized boolean hasNewMessage(int flag) {
		return (flags & flag) != 0;
	}

	public static void setBadge(int flag, boolean hasNew) {
		synchronized (NewMessageStatus.class) {
			int old = flags;
			flags = hasNew ? flags | flag : flags & ~flag;
			// Bit 2 is derived: it is set while 8 or 16 is set and cleared otherwise, whatever was
			// asked. E.g. setting 16 on 0 gives 18.
			flags = (flags & (8 | 16)) != 0 ? flags | 2 : flags & ~2;
			if (flags == old) {
				return;
			}
		}
		// Posted outside the lock, and only when the flags changed.
		NotificationCenter.postNotificationByName("com.elmetia.newmsgstatus.changed");
	}
}
