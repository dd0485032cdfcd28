package com.elmetia.friends;

import android.content.Intent;

import com.elmetia.core.overlay.MainFrameLauncher;

public class FriendRecommendSettings {

	/**
	 * Recommendations show by default. The flag is static and lasts only for the process.
	 */
	private static boolean recommendEnabled = true;
	
	/**
	 * shall the recommend friend list be displayed
	 * 
	 * @param enabled
	 */
	public static void setRecommendEnabled(boolean enabled) {
		recommendEnabled = enabled;
	}
	
	public static boolean getRecommendEnabled() {
		return recommendEnabled;
	}
	
	/**
	 * show addfriend page
	 */
	public static void openAddFriendsPage() {
		Intent intent = new Intent();
		// The action string is also the key that isAddFriendsActionPending and
		// clearAddFriendsAction check, so all three must match.
		intent.putExtra("target-module", 1002);
		intent.putExtra("action", "ui-action-addfriends");
		MainFrameLauncher.postShow(intent);
	}
	
	/**
	 * if need show addfriend page
	 */
	public static boolean isAddFriendsActionPending() {
		String action = MainFrameLauncher.getIntent().getStringExtra("action");
		if ("ui-action-addfriends".equals(action)) {
			// The action stays pending until clearAddFriendsAction marks it handled, so the page
			// is shown once per posted intent.
			if (!MainFrameLauncher.isActionHandled("ui-action-addfriends")) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * mark the addfriend action as handled
	 */
	public static void clearAddFriendsAction() {
		MainFrameLauncher.markActionHandled("ui-action-addfriends");
	}
}
