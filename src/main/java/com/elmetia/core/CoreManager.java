package com.elmetia.core;

import com.elmetia.core.overlay.MainFrameLauncher;

/**
 * The community UI's side of a login change made from its pages.
 */
public class CoreManager {
	private static final CoreManager instance = new CoreManager();

	public static CoreManager getInstance() {
		return instance;
	}

	/**
	 * The profile tab starts again from its first page for the new state: the user's profile, or
	 * the login prompt once logged out.
	 */
	public void setLoginState(boolean loggedIn) {
		// loggedIn is not read here; either state reselects tab 1003.
		MainFrameLauncher.selectTab(1003);
	}
}
