/*
 * Parses a page of inbox messages, a total and the last message id from JSON, building each
 * MsgBoxMessage through its own parse.
 */
package com.elmetia.response;

import android.text.TextUtils;

import com.elmetia.model.MsgBoxMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessagesResponse implements PagedResponse
{
	private static JSONObject	lastJson;
	private int					total;
	private String				lastMsgId;
	public ArrayList<MsgBoxMessage>	messages;

	public String getLastMsgId()
	{
		return lastMsgId;
	}

	public ArrayList<MsgBoxMessage> getMessages()
	{
		return messages;
	}

	@Override
	public int getItemCount()
	{
		return getMessages() == null ? 0 : getMessages().size();
	}

	@Override
	public long getTime()
	{
		return 0;
	}

	@Override
	public int getTotal()
	{
		return total;
	}

	@Override
	public void parse(JSONObject jsonObj, String jsonStr)
	{
		lastJson = jsonObj;
		total = jsonObj.optInt("total");
		lastMsgId = jsonObj.optString("last_msg_id");

		JSONArray contentArray = jsonObj.optJSONArray("contents");
		int len = contentArray == null ? 0 : contentArray.length();
		// A missing contents key leaves an empty list.
		messages = new ArrayList<MsgBoxMessage>();
		MsgBoxMessage model;
		for (int i = 0; i < len; i++)
		{
			model = new MsgBoxMessage();
			model.parse(contentArray.optJSONObject(i), null);
			messages.add(model);
			if (i == 0)
			{
				// When last_msg_id is missing or "0", the first message's id is used instead. For
				// example, contents with ids 9 and 7 and no last_msg_id leave lastMsgId as 9.
				if (TextUtils.isEmpty(lastMsgId) || "0".equals(lastMsgId))
				{
					lastMsgId = model.msgId;
				}
			}
		}
	}
}
