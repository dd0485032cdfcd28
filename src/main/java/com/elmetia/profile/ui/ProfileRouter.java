package com.elmetia.profile.ui;

import android.content.Intent;

import com.elmetia.core.AppContext;
import com.elmetia.core.overlay.ControllerLifeCycle;
import com.elmetia.friends2.LoginPromptController;
import com.elmetia.login.LoginManager;
import com.elmetia.profile.ProfilePage;
import com.elmetia.widget.ControllerManager;
import com.lanvotec.notification.NotificationCenter;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * The profile tab: the logged-in user's own profile, or the login prompt when logged out.
 */
public class ProfileRouter extends ControllerLifeCycle implements Observer {

	public ProfileRouter(ControllerManager manager) {
		super(manager);
		// A login made from the tab's prompt shows the new user's profile.
		NotificationCenter.addObserver(this, "elmetia.notification.account.login");
	}

	@Override
	public void update(Observable observable, Object data) {
		// Every login notification runs start again, rebuilding the tab for the new state.
		start();
	}

	@Override
	protected void onStart() {
		// A fresh intent each time, so extras from the other branch never carry over.
		Intent intent = new Intent();
		if (LoginManager.isLoggedIn()) {
			intent.putExtra("is_myprofile", true);
			// "is_myprofile" marks the own profile. The params map is empty, unlike
			// UserFriendsPage, which needs "model".
			show(new ProfilePage(AppContext.getContext(), intent, new HashMap<String, Object>()), null, null);
		} else {
			// style 0: the profile's login tip
			intent.putExtra("style", 0);
			show(new LoginPromptController(AppContext.getContext(), intent), null, null);
		}
	}
}
