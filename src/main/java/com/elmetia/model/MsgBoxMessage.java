/*
 * Holds one message-box entry. parse gets its object from JsonUtils.toJsonObject using the text or
 * object passed in and copies each field. When that call yields null, nothing changes.
 */
package com.elmetia.model;

import android.text.TextUtils;

import com.lanvotec.util.JsonUtils;
import com.elmetia.core.Identifiable;

import org.json.JSONObject;

public class MsgBoxMessage implements Identifiable, JsonParser {
	public String msgId;
	public String type;
	public long createTime;

	public String title;
	public String content;
	public String status;
	private int clicked;
	public String buttonTitle;
	public String downloadUrl;
	public String iconUrl;

	public int alertLevel;

	@Override
	public String getId() {
		return msgId;
	}

	@Override
	public void parse(JSONObject jsonObj, String jsonStr) {
		JSONObject jMsg = JsonUtils.toJsonObject(jsonStr, jsonObj);
		if (jMsg != null) {
			msgId = jMsg.optString("msg_id");
			type = jMsg.optString("type");
			// create_time is read as a string and converted here. An empty or missing value skips
			// the conversion, leaving createTime at 0 on a new instance.
			String sTime = jMsg.optString("create_time");
			if (!TextUtils.isEmpty(sTime)) {
				createTime = Long.parseLong(sTime);
			}
			title = jMsg.optString("title");
			content = jMsg.optString("content");
			downloadUrl = jMsg.optString("download_url");
			iconUrl = jMsg.optString("icon_url");
			alertLevel = jMsg.optInt("alert_level");
			status = jMsg.optString("status");
			clicked = jMsg.optInt("clicked");
			buttonTitle = jMsg.optString("button_title");
		}
	}
}
