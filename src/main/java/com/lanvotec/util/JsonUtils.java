package com.lanvotec.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

	/**
	 * The given object when there is one, else the text parsed; null when neither gives an object.
	 */
	public static JSONObject toJsonObject(String jsonStr, JSONObject jsonObj) {
		// A given object wins over the text. Null, empty or malformed text gives null, and a parse
		// error is logged only while KTLog is on.
		if (jsonObj != null) {
			return jsonObj;
		}
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				return new JSONObject(jsonStr);
			} catch (JSONException e) {
				KTLog.d("KTJsonUtils", "", e);
			}
		}
		return null;
	}
}
