/*
 * Represents a user account parsed from JSON and written back by toJson. It also keeps state
 * outside the JSON: a per-user receive-status flag in shared preferences and, for the logged-in
 * user, a cached avatar bitmap. Because parse reads that stored flag, each parse touches
 * preferences through the app context. getAvatar starts an asynchronous thumbnail load whose
 * result arrives later through a notification. toKtUser and copyFrom move selected fields into
 * other objects.
 */
package com.elmetia.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanvotec.notification.Notification;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.PreferenceUtils;
import com.lanvotec.util.bitmap.BitmapLoadListener;
import com.elmetia.cache2.ImageCacheManager;
import com.elmetia.core.AppContext;
import com.elmetia.core.Identifiable;
import com.elmetia.login.LoginManager;
import com.elmetia.open.KTUser;
import com.elmetia.res.R.StringRes;
import com.elmetia.tools.ImageResizer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements Identifiable, JsonParser, Cloneable {
	public String userId;
	public String userToken;
	public String nickname;
	public String headUrl;
	public int gender = 0;
	public String city;
	public String email;
	public String username;
	public int replyCount;
	public int topicCount;
	public int topicFollowCount;
	public int beLikedCount;
	public long lastLikeDate;
	public long lastLikeDateMillis;
	public int password;
	public int friendCount;

	public int snsCount;
	public String gameUserId;
	/**
	 * Defaults to true and is overwritten from preferences by each parse.
	 */
	public boolean receiveNewStatus = true;

	/**
	 * Entries from sns_list that have non-empty values. parse rebuilds it on every call.
	 */
	public Hashtable<String, String> snsList = new Hashtable<String, String>();
	public String snsType = null;

	public static final User fromJson(JSONObject object) {
		User model = new User();
		model.parse(object, null);
		return model;
	}

	/**
	 * Writes under the same keys parse reads, so the result can be fed back to parse. org.json's
	 * put drops a key whose value is null, so unset strings are left out rather than written as
	 * null.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("user_token", userToken);
			json.put("user_id", userId);
			json.put("nickname", nickname);
			json.put("username", username);
			json.put("gender", gender);
			json.put("email", email);
			json.put("head_url", headUrl);
			json.put("city", city);
			json.put("reply_count", replyCount);
			json.put("topic_count", topicCount);
			json.put("topic_follow_count", topicFollowCount);
			json.put("be_liked_count", beLikedCount);
			json.put("password", password);
			// Already in seconds, the value parse reads.
			json.put("last_like_date", lastLikeDate);
			json.put("login_user_id", gameUserId);
			// Nested as {"count": n} to match the friends object that parse reads.
			json.put("friends", new JSONObject().put("count", friendCount));

			JSONObject sns_list = new JSONObject();

			Enumeration<String> keys = snsList.keys();
			while (keys.hasMoreElements()) {
				String key = keys.nextElement();
				sns_list.put(key, snsList.get(key));
			}

			json.put("sns_list", sns_list);
			json.put("sns_type", snsType);

		} catch (JSONException e) {
			KTLog.e("UserModel", "toJson failed", e);
		}

		return json;
	}

	/**
	 * Maps 1 to male, 2 to female, and every other value, including negatives, to unspecified.
	 */
	public String getGenderLabel(Context context) {
		int idGender = gender == 1 ? StringRes.genderMale : gender == 2 ? StringRes.genderFemale : StringRes.genderUnspecified;
		return context.getString(idGender);
	}

	@Override
	public String getId() {
		return userId;
	}

	/**
	 * Object.clone makes a shallow copy, so the duplicate shares this user's snsList table and
	 * avatar bitmap. The catch never runs because the class is Cloneable.
	 */
	public User duplicate() {
		User u = null;
		try {
			u = (User) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return u;
	}

	/**
	 * Delegates to duplicate, which calls Object.clone directly, so the two methods do not recurse
	 * into each other.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return duplicate();
	}

	/**
	 * Carries over only the profile fields set here. Counts, the token and sns data are not
	 * copied.
	 */
	public KTUser toKtUser() {
		KTUser user = new KTUser();
		user.setCity(city);
		user.setGender(gender);
		user.setHeaderUrl(headUrl);
		user.setNickname(nickname);
		user.setUserId(userId);
		user.setGameUserId(gameUserId);

		return user;
	}

	@Override
	public String toString() {
		return toJson().toString();
	}

	/**
	 * @param context
	 *            application context
	 */
	public void loadReceiveStatus(Context context) {
		// Only a stored 2 turns receiving off. A missing entry reads as 0 and, like 1, leaves it
		// on. The key joins a fixed prefix with userId, so each user has a separate flag.
		if (context != null) {
			SharedPreferences pref = PreferenceUtils.getPreferences(context);
			String key = "receive_new_status" + userId;

			receiveNewStatus = (pref.getInt(key, 0) != 2);
		}
	}

	/**
	 * @param context
	 *            application context
	 */
	public void saveReceiveStatus(Context context) {
		if (context != null) {
			String key = "receive_new_status" + userId;

			SharedPreferences.Editor editor = PreferenceUtils.getEditor(context);
			// Writes 1 for on and 2 for off, the values loadReceiveStatus tests against.
			editor.putInt(key, receiveNewStatus ? (1) : (2));

			PreferenceUtils.commit(editor);
		}
	}

	@Override
	public void parse(JSONObject json, String jsonStr) {
		if (json == null) {
			return;
		}
		userId = json.optString("user_id");
		nickname = json.optString("nickname");
		username = json.optString("username");
		// Negative values are kept as they are.
		gender = json.optInt("gender");
		// Gender values of 3 or more become 0
		if (gender >= 3) {
			gender = 0;
		}

		email = json.optString("email");

		headUrl = json.optString("head_url");
		city = json.optString("city");
		replyCount = json.optInt("reply_count");
		topicCount = json.optInt("topic_count");
		topicFollowCount = json.optInt("topic_follow_count");
		beLikedCount = json.optInt("be_liked_count");
		lastLikeDate = json.optLong("last_like_date");
		// lastLikeDate keeps the seconds value, and the Millis copy is multiplied by 1000, so 60
		// becomes 60000.
		lastLikeDateMillis = lastLikeDate * 1000;
		userToken = json.optString("user_token");
		password = json.optInt("password");
		gameUserId = json.optString("login_user_id");

		// A missing "friends" entry leaves friendCount at its previous value.
		JSONObject friendsJson = (JSONObject) json.opt("friends");

		if (friendsJson != null) {
			friendCount = friendsJson.optInt("count");
		}

		// Cleared first so a re-parse does not keep entries from an earlier response. snsCount
		// below counts what is left after the empty-value filter.
		snsList.clear();

		snsType = json.optString("sns_type");

		JSONObject sns_list = json.optJSONObject("sns_list");
		if (sns_list != null && sns_list.length() > 0) {
			Iterator<String> keys = sns_list.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				String value = sns_list.optString(key);

				if (!TextUtils.isEmpty(value)) {
					snsList.put(key, value);
				}

			}
		}
		snsCount = snsList.size();

		// Must run after userId is assigned, because the preference key is built from it.
		loadReceiveStatus(AppContext.getContext());
	}

	/**
	 * Compares ids with the logged-in account rather than object identity, so a separate copy of
	 * that account also counts.
	 */
	public boolean isCurrentUser() {
		return LoginManager.isLoggedIn() && LoginManager.getCurrentUser().userId.equals(userId);
	}

	/**
	 * Guards loadAvatar so that only one thumbnail request runs at a time. Each callback clears
	 * it.
	 */
	private boolean avatarLoading;

	/**
	 * Other users always get null. For the current user, a missing bitmap starts a load and null
	 * is returned now. The bitmap arrives later with the avatar-changed notification, and calls
	 * after that return it.
	 */
	public Bitmap getAvatar() {
		if (isCurrentUser()) {
			if (avatar != null) {
				return avatar;
			}
			loadAvatar();
		}
		return null;
	}

	/**
	 * Copies profile and count fields only. userToken, gameUserId, lastLikeDate, the sns table and
	 * type, receiveNewStatus and the avatar state keep their current values. A null argument is
	 * ignored.
	 */
	public void copyFrom(User user) {
		if (user != null) {
			headUrl = user.headUrl;
			nickname = user.nickname;
			beLikedCount = user.beLikedCount;
			topicCount = user.topicCount;
			city = user.city;
			replyCount = user.replyCount;
			email = user.email;
			friendCount = user.friendCount;
			gender = user.gender;
			password = user.password;
			snsCount = user.snsCount;
			username = user.username;
			topicFollowCount = user.topicFollowCount;
			userId = user.userId;
		}
	}

	private Bitmap avatar;

	/**
	 * Drops the cached bitmap so the next getAvatar call for the current user loads it again.
	 */
	public void clearAvatar() {
		avatar = null;
	}

	/**
	 * The lock and flag together stop two callers from both starting a request, and an empty
	 * headUrl means no load. The URL is resized to 120 by 120 through ImageResizer before the
	 * cache is asked.
	 */
	private synchronized void loadAvatar() {
		if (avatarLoading || TextUtils.isEmpty(headUrl)) {
			return;
		}
		avatarLoading = true;
		ImageCacheManager.getThumbnailCache().loadBitmap(ImageResizer.getResizedUrl(headUrl, 120, 120), new BitmapLoadListener() {

			@Override
			public void onLoadFailed() {
				avatarLoading = false;
			}

			@Override
			public void onLoaded(Bitmap bm) {
				// A null bitmap keeps any earlier avatar and posts nothing. In both cases the flag
				// is reset so that a later call can retry.
				if (bm != null) {
					avatar = bm;
					Notification notification = new Notification("elmetia.notification.account.useravatarchanged");
					notification.payload = bm;
					NotificationCenter.postNotification(notification);
				}
				avatarLoading = false;
			}
		});
	}
}
