package com.elmetia.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvotec.util.PreferenceUtils;
import com.elmetia.core.AppContext;
import com.elmetia.login.LoginInfo;

public class Tools {

	/**
	 * Runs the task on the UI thread: through the activity when there is one, else on the main looper (at once when
	 * already there).
	 */
	public static void runOnUiThread(Activity activity, Runnable task) {
		if (activity != null) {
			activity.runOnUiThread(task);
		} else if (Looper.myLooper() == Looper.getMainLooper()) {
			// Runs synchronously, so the task is done by the time this returns.
			task.run();
		} else {
			// Posted from any other thread, so the task runs later and the caller does not wait
			// for it.
			new Handler(Looper.getMainLooper()).post(task);
		}
	}

	/**
	 * The SNS the user last logged in with (ChannelConfig.setUserSns), or null.
	 */
	public static String getLoginSnsType() {
		Context context = AppContext.getContext();
		// Returns null, rather than failing, when the SDK's context is not set.
		return context == null ? null : PreferenceUtils.getPreferences(context).getString("kt_login_sns_type", null);
	}

	/**
	 * The length as shown: a character beyond Latin-1 (a Chinese character, say) counts two.
	 */
	public static int getDisplayLength(String text) {
		int length = 0;
		for (int i = 0; i < text.length(); i++) {
			// For example, "ab" plus one Chinese character gives 4. A character beyond the basic
			// plane is two chars, so it counts 4.
			length += text.charAt(i) > 0xFF ? 2 : 1;
		}
		return length;
	}

	/**
	 * How the user last logged in (LoginInfo), or null when nobody has.
	 */
	public static LoginInfo getLastLoginUser() {
		Context context = AppContext.getContext();
		return context == null ? null : LoginInfo.load(context);
	}

	/**
	 * The friend requests not yet answered, as the friends pages last counted them.
	 */
	public static int getNewRequestCount(Context context) {
		// Reads 0 when it has never been set.
		return PreferenceUtils.getPreferences(context).getInt("kt_new_request_count", 0);
	}

	public static void setNewRequestCount(Context context, int count) {
		PreferenceUtils.commit(PreferenceUtils.getEditor(context).putInt("kt_new_request_count", count));
	}
}
