package com.elmetia.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvotec.util.PreferenceUtils;

/**
 * How the user last logged in, kept so that the login page can offer to log in the same way again.
 */
public class LoginInfo {
	/** 4: as a game user */
	public int type;
	public String gameUserId;

	/**
	 * The saved login, or null when there is none.
	 */
	public static LoginInfo load(Context context) {
		SharedPreferences prefs = PreferenceUtils.getPreferences(context);
		// The type key marks a saved login, even a saved type 0.
		if (!prefs.contains("kt_login_info_type")) {
			return null;
		}
		LoginInfo info = new LoginInfo();
		info.type = prefs.getInt("kt_login_info_type", 0);
		// A login saved without a game user id reads back as null.
		info.gameUserId = prefs.getString("kt_login_info_game_user", null);
		return info;
	}

	public void save(Context context) {
		// Type 0 is written too, so afterwards load returns info rather than null.
		PreferenceUtils.commit(PreferenceUtils.getEditor(context).putInt("kt_login_info_type", type)
				.putString("kt_login_info_game_user", gameUserId));
	}
}
