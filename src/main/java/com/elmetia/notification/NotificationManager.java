/*
 * Keeps one shared, lazily created notification store. addNotifications records the id of every
 * incoming message, puts the alert-level-1 messages at the front of the list and trims the list to
 * that first entry. getNotifications returns the live list itself, not a copy.
 */
package com.elmetia.notification;

import com.elmetia.model.MsgBoxMessage;

import java.util.ArrayList;

public class NotificationManager {
	static NotificationManager instance;
	ArrayList<MsgBoxMessage> allNotifications = new ArrayList<MsgBoxMessage>();
	
	ArrayList<MsgBoxMessage> notifications = new ArrayList<MsgBoxMessage>();
	public boolean loaded = false;
	
	ArrayList<String> notificationIds = new ArrayList<String>();

	
	public static NotificationManager getInstance() {
		if(instance == null) {
			instance = new NotificationManager();
		}
		return instance;
	}
	
	public void addNotifications(ArrayList<MsgBoxMessage> newNotifications) {
		if(newNotifications == null) {
			return;
		}
		ArrayList<MsgBoxMessage> mediumNotifications = new ArrayList<MsgBoxMessage>();
		new ArrayList<MsgBoxMessage>();
		
		for(MsgBoxMessage model: newNotifications) {
			// Every message id is appended whatever its level, and repeated ids are kept, since
			// this is a plain list.
			this.notificationIds.add(model.msgId);	
			switch(model.alertLevel) {
				case 1:
					mediumNotifications.add(model);
					break;
			}
		}
		// keep only the newest medium-level notification
		if(!mediumNotifications.isEmpty()) {
			this.notifications.addAll(0, mediumNotifications);
			// Example: one stored entry plus two new level-1 messages gives size 3, so deleteNum
			// is 2. Removing from the end twice leaves only the first message of the incoming
			// batch.
			int deleteNum = this.notifications.size() - 1;
			for(int i = 0; i < deleteNum; i++) {
				this.notifications.remove(this.notifications.size() - 1);
			}
		}
		this.onChanged();
	}
	
	private void onChanged() {
	}
	
	public ArrayList<MsgBoxMessage> getNotifications() {
		return this.notifications;
	}

}
