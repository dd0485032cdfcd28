package com.elmetia.login;

import android.content.Context;
import android.text.TextUtils;

import com.lanvotec.net.Request;
import com.lanvotec.net.ResponseListener;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.PreferenceUtils;
import com.elmetia.account.api.AccountApi;
import com.elmetia.core.AppContext;
import com.elmetia.model.User;
import com.elmetia.open.KTAccountManager;
import com.elmetia.open.KTError;

import org.json.JSONObject;

/**
 * The logged-in user: logging in and out, and keeping the user (with its token) between launches.
 */
public class LoginManager {
	private static final String USER_KEY = "kt_login_user";

	private static User currentUser;

	public static synchronized boolean isLoggedIn() {
		return currentUser != null && !TextUtils.isEmpty(currentUser.userToken);
	}

	/**
	 * The logged-in user, or null when logged out.
	 */
	public static synchronized User getCurrentUser() {
		return currentUser;
	}

	public static synchronized void saveCurrentUser(Context context) {
		if (currentUser == null) {
			PreferenceUtils.commit(PreferenceUtils.getEditor(context).remove(USER_KEY));
		} else {
			PreferenceUtils.commit(PreferenceUtils.getEditor(context).putString(USER_KEY, currentUser.toJson().toString()));
		}
	}

	/**
	 * Restores the user saved by the last launch, at the SDK start.
	 */
	public static synchronized void loadCurrentUser(Context context) {
		String saved = PreferenceUtils.getPreferences(context).getString(USER_KEY, null);
		if (saved != null) {
			try {
				currentUser = User.fromJson(new JSONObject(saved));
			} catch (Exception e) {
				KTLog.e("KTLoginManager", "saved user unreadable", e);
			}
		}
	}

	public static void logout() {
		synchronized (LoginManager.class) {
			currentUser = null;
			saveCurrentUser(AppContext.getContext());
		}
		NotificationCenter.postNotificationByName("elmetia.notification.account.loginstatuschanged");
	}

	/**
	 * Logs in with the name (or email) and password of a registered user.
	 */
	public static void loginWithEmail(String email, String password, KTAccountManager.KTLoginListener listener) {
		AccountApi.loginByNickname(email, password, loginResponse(listener));
	}

	/**
	 * Registers a user under the nickname and password, and logs them in.
	 */
	public static void loginByNickname(String nickname, String password, KTAccountManager.KTLoginListener listener) {
		AccountApi.registerByNickname(nickname, password, loginResponse(listener));
	}

	/**
	 * Logs in as the game's own user, and keeps that way of logging in for the login page's relogin button.
	 */
	public static void loginWithGameUser(final String gameUserId, final KTAccountManager.KTGameUserLoginListener listener) {
		AccountApi.loginByGame(gameUserId, new ResponseListener() {
			@Override
			public void onResponse(Request request, boolean success, Object model, Object error) {
				User user = null;
				if (success) {
					user = login((User) model);
					LoginInfo info = new LoginInfo();
					info.type = 4;
					info.gameUserId = gameUserId;
					info.save(AppContext.getContext());
				}
				listener.onLoginResult(success, gameUserId, user == null ? null : user.toKtUser(), (KTError) error);
			}
		});
	}

	private static ResponseListener loginResponse(final KTAccountManager.KTLoginListener listener) {
		return new ResponseListener() {
			@Override
			public void onResponse(Request request, boolean success, Object model, Object error) {
				User user = success ? login((User) model) : null;
				listener.onLoginResult(success, user == null ? null : user.toKtUser(), (KTError) error);
			}
		};
	}

	/**
	 * The user the server answered becomes the logged-in user, saved and announced.
	 */
	private static User login(User user) {
		synchronized (LoginManager.class) {
			currentUser = user;
			saveCurrentUser(AppContext.getContext());
		}
		NotificationCenter.postNotificationByName("elmetia.notification.account.loginstatuschanged");
		return user;
	}
}
