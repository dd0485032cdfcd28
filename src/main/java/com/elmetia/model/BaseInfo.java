/*
 * Holds app-wide configuration from a server response in static fields. parseBaseInfo fills the
 * game info, module switches, topic categories and analytics keys, then posts an update
 * notification. save writes the raw response to preferences as Base64, and load reads it back and
 * parses it again, so a later launch starts with the last configuration. Callers read the result
 * through isEnabled, isModuleEnabled and the public fields.
 */
package com.elmetia.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.lanvotec.notification.Notification;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.PreferenceUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseInfo {
	/**
	 * Server-side switch: false when the base info says "enabled": "off".
	 */
	private static boolean enabled = true;
	/**
	 * Set only when a parse reaches its end without an exception. A later failed parse does not
	 * reset it.
	 */
	private static boolean parsed;

	/**
	 * The raw base info response, cached for the next launch.
	 */
	public static String rawBaseInfo;

	public static int gameId;
	public static int gameGroupId;

	public static String appIconUrl;
	public static String appDownloadUrl;
	public static String appName;

	public static String serverSecret;

	public static boolean enabledFlag;

	public static String analyticsElmetiaKey;
	public static String analyticsGameKey;

	/**
	 * Refilled only when a response carries a category_list array; otherwise the previous
	 * categories remain.
	 */
	public static ArrayList<TopicCategory> topicCategories = new ArrayList<BaseInfo.TopicCategory>();

	/**
	 * Module key -> switch status: On or Off
	 */
	private static Hashtable<Integer, Boolean> moduleSwitches = new Hashtable<Integer, Boolean>();

	/**
	 * Nothing counts as enabled before the first complete parse. After that, any "enabled" value
	 * other than "off", including a missing key, keeps this true.
	 */
	public static final boolean isEnabled() {
		return enabled && parsed;
	}

	/**
	 * Keys 0 to 3 come from the mainpage, discussion, userpage and profile entries. Any other key,
	 * or one never parsed, yields false.
	 */
	public static boolean isModuleEnabled(int module) {
		Object value = moduleSwitches.get(module);
		return (value != null) ? (Boolean) value : false;
	}

	/**
	 * Matches case-sensitively: "on" gives true, while "On", "ON" or an empty string give false.
	 */
	private static boolean parseSwitch(String switchStatus) {
		return ("on".equals(switchStatus));
	}

	/**
	 * Assigns fields step by step. If an exception stops it midway, the fields already set keep
	 * their new values and parsed keeps its old one. rawBaseInfo is set only after the text has
	 * parsed as JSON.
	 */
	public static void parseBaseInfo(String response) {
		// An empty response is only logged here. The JSONObject constructor below then fails, and
		// the catch block logs that.
		if (TextUtils.isEmpty(response)) {
			KTLog.d("KTBaseInfo", "Parse KT base info failed! empty string");
		}
		JSONObject json = null;
		try {
			json = new JSONObject(response);
			rawBaseInfo = response;
			KTLog.v("KTBaseInfo", "-----base info: " + json);
			// Game info
			enabled = !"off".equals(json.optString("enabled"));
			serverSecret = json.optString("s_s");
			JSONObject jGameInfo = json.optJSONObject("app_info");
			if (jGameInfo != null) {
				gameId = jGameInfo.optInt("game_id");
				gameGroupId = jGameInfo.optInt("game_groupid");
				appName = jGameInfo.optString("app_name");
				appIconUrl = jGameInfo.optString("app_icon_url");
				appDownloadUrl = jGameInfo.optString("app_download_url");
			}

			// Module switches
			JSONObject storeConfig = json.optJSONObject("store_config");
			if (storeConfig != null) {
				JSONObject mgJson = storeConfig.optJSONObject("display_storetrigger_in");
				if (mgJson != null) {
					// Entries are put without clearing the table first, so switches from an
					// earlier response stay when a new one omits store_config.
					moduleSwitches.put(0, parseSwitch(mgJson.optString("mainpage")));
					moduleSwitches.put(1, parseSwitch(mgJson.optString("discussion")));
					moduleSwitches.put(2, parseSwitch(mgJson.optString("userpage")));
					moduleSwitches.put(3, parseSwitch(mgJson.optString("profile")));
				}
			}

			JSONObject topicJson = json.optJSONObject("topic_config");
			if (topicJson != null) {
				JSONArray topicCatogories = topicJson.optJSONArray("category_list");
				if (topicCatogories != null) {
					// Cleared only after the array is known to exist, so a response without it
					// keeps the old list.
					topicCategories.clear();

					for (int i = 0, len = topicCatogories.length(); i < len; i++) {
						TopicCategory category = new TopicCategory();
						category.populate(topicCatogories.getJSONObject(i));
						topicCategories.add(category);
					}
				}
			}

			// Third party analytics App key
			JSONObject thirdPartyKeys = json.optJSONObject("thirdparty_keys");
			if (thirdPartyKeys != null) {
				analyticsElmetiaKey = thirdPartyKeys.optString("analytics_elmetia");
				analyticsGameKey = thirdPartyKeys.optString("analytics_game");
			}

			// Reached only when every step above succeeded.
			parsed = true;
		} catch (Exception e) {
			KTLog.e("KTBaseInfo", "Parse KT base info failed!", e);
		}

		// Notify listeners that base info was updated, whether parsing succeeded or not
		NotificationCenter.postNotification(new Notification("com.elmetia.notification.baseinfo.updated"));
	}

	/**
	 * One topic category. populate ignores a null object and leaves id 0 and name "" when the keys
	 * are missing.
	 */
	public static class TopicCategory {
		public int categoryId;
		public String categoryName;

		public void populate(JSONObject json) {
			if (json == null) {
				return;
			}
			categoryId = json.optInt("id");
			categoryName = json.optString("name");
		}
	}

	/**
	 * Save raw response to preference, which will be used after the next
	 * launch. Without a raw response only the analytics keys are saved.
	 * 
	 * @param context
	 */
	public static synchronized void save(Context context) {
		// Storing the raw response is enough because load parses it again, which restores the
		// analytics keys too. The separate key entries are written only when there is no raw
		// response. save and load lock the class, but parseBaseInfo does not.
		SharedPreferences.Editor editor = PreferenceUtils.getEditor(context);

		if (!TextUtils.isEmpty(rawBaseInfo)) {
			try {
				// Encodes the UTF-8 bytes as Base64. A failure here is swallowed and leaves the
				// previously stored value in place.
				String b64str = Base64.encodeToString(rawBaseInfo.getBytes("utf-8"), Base64.DEFAULT);
				editor.putString("kt_app_baseinfo", b64str);
			} catch (Exception e) {
				// Ignored!
			}
		} else {
			if (!TextUtils.isEmpty(analyticsGameKey)) {
				editor.putString("kt_analytics_appkey_for_game", analyticsGameKey);
			}

			if (!TextUtils.isEmpty(analyticsElmetiaKey)) {
				editor.putString("kt_analytics_appkey_for_kt", analyticsElmetiaKey);
			}
		}

		PreferenceUtils.commit(editor);
	}

	/**
	 * Load raw response from preference, which is saved from the previous
	 * execution or launch, and parse it. Falls back to the saved analytics
	 * keys when no raw response is stored.
	 * 
	 * @param context
	 */
	public static synchronized void load(Context context) {
		// Mirrors save: it prefers the stored response and falls back to the separate analytics
		// key entries.
		SharedPreferences sp = PreferenceUtils.getPreferences(context);

		String str = sp.getString("kt_app_baseinfo", null);
		// A stored response is decoded and parsed, and the method then returns without reading the
		// key entries.
		if (!TextUtils.isEmpty(str)) {
			byte[] response = Base64.decode(str, Base64.DEFAULT);
			String responseStr;
			try {
				responseStr = new String(response, "utf-8");
				parseBaseInfo(responseStr);
				return;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Reached when nothing was stored or decoding failed. Each key becomes null when its entry
		// is missing.
		analyticsElmetiaKey = sp.getString("kt_analytics_appkey_for_kt", null);
		analyticsGameKey = sp.getString("kt_analytics_appkey_for_game", null);
	}

	/**
	 * @return the parsed
	 */
	public static boolean isParsed() {
		return parsed;
	}
}
