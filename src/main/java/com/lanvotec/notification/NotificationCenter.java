/*
 * Routes named notifications to observers. Each name maps to one Observable, created on the first
 * addObserver for that name. postNotification finds it by the notification's name and calls its
 * observers on the posting thread with the Notification as argument. removeObserver detaches an
 * observer from every name and drops names left empty. Every public method is synchronized on the
 * class, so registrations, removals and posts do not interleave.
 */
package com.lanvotec.notification;

import android.text.TextUtils;

import com.lanvotec.util.KTLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

public class NotificationCenter {

	private static Hashtable<String, Observable> observables;

	static {
		observables = new Hashtable<String, Observable>();
	}

	public final synchronized static void addObserver(Observer observer, String notificationName) {
		if (notificationName == null || observer == null) {
			return;
		}
		Observable observable = observables.get(notificationName);
		if (observable == null) {
			// Each post marks the observable changed, so notifyObservers delivers every post.
			observable = new Observable() {
				@Override
				public void notifyObservers(Object data) {
					setChanged(); // always send notification
					super.notifyObservers(data);
				}
			};
		}
		// Observable skips an observer already registered, so adding it twice under one name still
		// yields one call per post.
		observable.addObserver(observer);
		observables.put(notificationName, observable);
		KTLog.d("KTNotificationCenter", "Added Observer "
				+ observer.getClass().getName() + " for " + notificationName);
		logStatus();
	}

	public final synchronized static void removeObserver(Observer observer) {
		if (observer == null) {
			return;
		}
		Collection<Observable> observables = NotificationCenter.observables
				.values();
		// Emptied observables are collected and removed after the loop, because removing from the
		// table while iterating its values view would break the iteration.
		ArrayList<Observable> empteyObservables = new ArrayList<Observable>();
		for (Observable observable : observables) {
			observable.deleteObserver(observer);
			if (observable.countObservers() == 0) {
				empteyObservables.add(observable);
			}
		}

		KTLog.d("KTNotificationCenter",
				"Removed Observer " + observer.getClass().getName());
		removeEmptyObservables(empteyObservables);
		logStatus();
	}

	private static void removeEmptyObservables(
			ArrayList<Observable> empteyObservables) {
		if (empteyObservables == null || empteyObservables.isEmpty()) {
			return;
		}

		for (Observable observable : empteyObservables) {
			Enumeration<String> keys = observables.keys();
			while (keys.hasMoreElements()) {
				String key = keys.nextElement();
				// Matching is by identity; each Observable sits under exactly one name, so the
				// scan stops at the first hit, before the enumeration is used after a removal.
				if (observable == observables.get(key)) {
					observables.remove(key);
					break;
				}

			}
		}
	}

	public final synchronized static void postNotification(
			Notification notification) {
		if (notification == null) {
			return;
		}
		String name = notification.name;
		// Null or empty names are ignored, and a name with no observers is dropped without any
		// logging.
		if (TextUtils.isEmpty(name)) {
			return;
		}
		Observable observable = observables.get(name);
		if (observable != null) {
			observable.notifyObservers(notification);
			KTLog.d("KTNotificationCenter", "Post Notification "
					+ notification);
		}
	}

	public final synchronized static void postNotificationByName(String name) {
		if (TextUtils.isEmpty(name)) {
			return;
		}
		postNotification(new Notification(name));
	}

	private final static void logStatus() {
		if (KTLog.isLogOn() && observables != null) {
			Enumeration<String> keys = observables.keys();
			StringBuffer buf = new StringBuffer();
			buf.append("KTNotificationCenter Status:\n");
			while (keys.hasMoreElements()) {
				String key = keys.nextElement();
				Observable observable = observables.get(key);
				int observers = observable.countObservers();
				buf.append(key + ": " + observers + "\n");
			}
			KTLog.d("KTNotificationCenter", buf.toString());
		}
	}
}
