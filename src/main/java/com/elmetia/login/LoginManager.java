package com.elmetia.login;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvotec.net.Request;
import com.lanvotec.net.ResponseListener;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.PreferenceUtils;
import com.lanvotec.plugin.KTPluginError;
import com.lanvotec.plugin.KTPluginExecutor;
import com.lanvotec.plugin.sns.KTSNS;
import com.lanvotec.plugin.sns.KTSNSUser;
import com.elmetia.account.api.AccountApi;
import com.elmetia.authui.BaseRegisterController;
import com.elmetia.core.AppContext;
import com.elmetia.model.User;
import com.elmetia.open.KTAccountManager;
import com.elmetia.open.KTError;

import org.json.JSONObject;

import mobi.zendanix.mzw.R;

/**
 * The logged-in user: logging in and out, and keeping the user (with its token) between launches.
 */
public class LoginManager {
	private static final String USER_KEY = "kt_login_user";
	private static final String LAST_NAME_KEY = "kt_last_user_name";

	private static User currentUser;

	public static synchronized boolean isLoggedIn() {
		// A user restored or answered without a token counts as logged out.
		return currentUser != null && !TextUtils.isEmpty(currentUser.userToken);
	}

	/**
	 * The logged-in user, or null when logged out.
	 */
	public static synchronized User getCurrentUser() {
		return currentUser;
	}

	public static synchronized String getUserId() {
		return currentUser == null ? null : currentUser.userId;
	}

	/**
	 * Whether the user logged in through a social network rather than with a name and password.
	 */
	public static synchronized boolean isThirdPartyLogin() {
		return currentUser != null && !TextUtils.isEmpty(currentUser.snsType);
	}

	/**
	 * Whether the last login was as the game's own user (LoginInfo type 4), which the login page offers again.
	 */
	public static boolean isLiteLoggedIn() {
		LoginInfo info = LoginInfo.load(AppContext.getContext());
		return info != null && info.type == 4;
	}

	/**
	 * The name (or email) of the last login with a name and password, for the login page to prefill.
	 */
	public static String getLastUserName() {
		return PreferenceUtils.getPreferences(AppContext.getContext()).getString(LAST_NAME_KEY, null);
	}

	/**
	 * The user's new avatar: the old picture is dropped, and the pages that show it load the new one.
	 */
	public static void setAvatarUrl(String url) {
		// The fields change under the lock; the notification is posted after it is released.
		synchronized (LoginManager.class) {
			currentUser.headUrl = url;
			currentUser.clearAvatar();
		}
		NotificationCenter.postNotificationByName("elmetia.notification.account.useravatarchanged");
	}

	public static synchronized void saveCurrentUser(Context context) {
		if (currentUser == null) {
			// When logged out, the saved user is removed, so the next launch restores nobody.
			PreferenceUtils.commit(PreferenceUtils.getEditor(context).remove(USER_KEY));
		} else {
			PreferenceUtils.commit(PreferenceUtils.getEditor(context).putString(USER_KEY, currentUser.toJson().toString()));
			// the new-status switch is kept apart, per user; parse reads it back
			currentUser.saveReceiveStatus(context);
		}
	}

	/**
	 * Restores the user saved by the last launch, at the SDK start.
	 */
	public static synchronized void loadCurrentUser(Context context) {
		String saved = PreferenceUtils.getPreferences(context).getString(USER_KEY, null);
		if (saved != null) {
			try {
				// An unreadable saved user is logged and skipped; currentUser keeps its earlier
				// value, which is null at the SDK start.
				currentUser = User.fromJson(new JSONObject(saved));
			} catch (Exception e) {
				KTLog.e("KTLoginManager", "saved user unreadable", e);
			}
		}
	}

	public static void logout() {
		synchronized (LoginManager.class) {
			// Cleared before the save, so the save removes the stored user.
			currentUser = null;
			saveCurrentUser(AppContext.getContext());
		}
		// Posted outside the lock, so observers run without holding it.
		NotificationCenter.postNotificationByName("elmetia.notification.account.loginstatuschanged");
	}

	/**
	 * Logs in with the name (or email) and password of a registered user.
	 */
	public static void loginWithEmail(String email, String password, KTAccountManager.KTLoginListener listener) {
		AccountApi.loginByNickname(email, password, loginResponse(email, listener));
	}

	/**
	 * Registers a user under the nickname and password, and logs them in.
	 */
	public static void loginByNickname(String nickname, String password, KTAccountManager.KTLoginListener listener) {
		AccountApi.registerByNickname(nickname, password, loginResponse(nickname, listener));
	}

	/**
	 * Logs in with the user's account at the social network: its plugin names the user, and the server knows the
	 * user by that account (error 150201 when it is not registered yet).
	 */
	public static void loginWithSns(final String snsType, final KTAccountManager.KTLoginListener listener) {
		KTSNS.requestUserInfo(AppContext.getContext(), snsType, new KTPluginExecutor.Callback() {
			@Override
			public void onExecutionSuccess(Object result) {
				// The server is asked with the user id the network's plugin gave, not with
				// anything it typed in.
				AccountApi.loginBySns(snsType, ((KTSNSUser) result).getUserId(), loginResponse(null, listener));
			}

			@Override
			public void onExecutionFailure(KTPluginError error) {
				// A plugin failure is handed on with the plugin's own code and text; the server is
				// never asked.
				listener.onLoginResult(false, null, new KTError(error.code, error.description));
			}
		});
	}

	/**
	 * Registers the social network's user under the nickname, and logs them in. Returns the request's tag.
	 */
	public static int registerBySns(String snsType, KTSNSUser snsUser, String nickname, boolean login,
			KTAccountManager.KTLoginListener listener) {
		return AccountApi.registerBySns(nickname, snsUser.getUserId(), snsType, loginResponse(null, listener));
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
					// The user becomes current and is saved before the game-user login is kept and
					// before the listener hears of it.
					user = login((User) model);
					LoginInfo info = new LoginInfo();
					info.type = 4;
					info.gameUserId = gameUserId;
					info.save(AppContext.getContext());
				}
				// On failure the user is null and the error is the server's.
				listener.onLoginResult(success, gameUserId, user == null ? null : user.toKtUser(), (KTError) error);
			}
		});
	}

	/**
	 * What a login answer does; a login by name keeps the name for the login page, and any login here replaces the
	 * saved game-user login (LoginInfo type 0: not as a game user).
	 */
	private static ResponseListener loginResponse(final String name, final KTAccountManager.KTLoginListener listener) {
		return new ResponseListener() {
			@Override
			public void onResponse(Request request, boolean success, Object model, Object error) {
				User user = success ? login((User) model) : null;
				if (success) {
					// A fresh LoginInfo has type 0, so isLiteLoggedIn is false after any login
					// made here.
					new LoginInfo().save(AppContext.getContext());
				}
				// Network logins pass a null name, so they keep the previous name for the login
				// page.
				if (success && name != null) {
					PreferenceUtils.commit(PreferenceUtils.getEditor(AppContext.getContext()).putString(LAST_NAME_KEY, name));
				}
				listener.onLoginResult(success, user == null ? null : user.toKtUser(), (KTError) error);
			}
		};
	}

	/**
	 * The user the server answered becomes the logged-in user, saved and announced.
	 */
	private static User login(User user) {
		// The user is set and saved under one lock, so no reader sees a current user that has not
		// been saved.
		synchronized (LoginManager.class) {
			currentUser = user;
			saveCurrentUser(AppContext.getContext());
		}
		// Posted after the lock is released, as logout does.
		NotificationCenter.postNotificationByName("elmetia.notification.account.loginstatuschanged");
		return user;
	}

	/**
	 * A login or registration on the login pages is done: the page it was made on closes, then the login page below
	 * it (which observes the finish) and the pages waiting for a login hear of it.
	 */
	public static void onLoginSuccess(Context context, LoginSettings settings, BaseRegisterController from) {
		// Order: the page closes first, then the login page below it hears of the finish, then the
		// waiting pages.
		from.exitWithAnimation(context);
		NotificationCenter.postNotificationByName("com.elmetia.notification.account.loginorregister.finish");
		NotificationCenter.postNotificationByName("elmetia.notification.account.login");
	}

	/**
	 * Gives a login page's view the look of the skin: role 0 an input, 1 the main button, 2 a text, 3 a second
	 * button. Skin 1 is the only one; a view the page's layout lacks is null and left alone.
	 */
	public static void applySkin(Context context, View view, int skin, int role) {
		// Other skins keep the layout's own look.
		if (view == null || skin != 1) {
			return;
		}
		Resources res = context.getResources();
		if (role == 0) {
			view.setBackgroundColor(res.getColor(R.color.popup_background));
		} else if (role == 1) {
			// Roles 1 to 3 need the view to be a TextView.
			view.setBackgroundColor(res.getColor(R.color.action_text));
			((TextView) view).setTextColor(Color.WHITE);
		} else {
			((TextView) view).setTextColor(res.getColor(role == 2 ? R.color.dark_text : R.color.action_text));
		}
	}
}
