/*
 * When this class is first initialized, it registers an observer with NotificationCenter for the
 * core activity resume notification; the observer only casts Notification data it receives.
 */
package com.elmetia.notice;

import com.lanvotec.notification.Notification;
import com.lanvotec.notification.NotificationCenter;

import java.util.Observable;
import java.util.Observer;

/**
 * Observes the core activity resume notification
 * 
 */
public class ActivityResumeNotifier {
	public static boolean resumeHandled = false;
	private static int notificationLevel = 1;
	static {
		NotificationCenter.addObserver(new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				if (data != null && data instanceof Notification) {
					Notification n = (Notification) data;
				}
			}
		}, "elmetia.notification.core.activity.resume");
	}
}
