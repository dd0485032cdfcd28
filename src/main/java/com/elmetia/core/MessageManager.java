/*
 * Keeps one lazily made instance and stores the latest-messages answer's last message id in
 * preferences under kt_query_last_msgid.
 */
package com.elmetia.core;

import android.content.Context;
import android.text.TextUtils;

import com.lanvotec.util.PreferenceUtils;
import com.elmetia.response.MessagesResponse;

/**
 * Keeps what the latest-messages query returned: the id to ask from next time.
 */
public class MessageManager {
	private static MessageManager instance;

	public static synchronized MessageManager getInstance() {
		if (instance == null) {
			instance = new MessageManager();
		}
		return instance;
	}

	public void onLatestMessages(boolean success, Object response, Object error) {
		// Failed calls and other response types are ignored, so a stored id is never cleared here.
		if (!success || !(response instanceof MessagesResponse)) {
			return;
		}
		MessagesResponse messages = (MessagesResponse) response;
		Context context = AppContext.getContext();
		// With no context yet or an empty id, the earlier stored id stays.
		if (context != null && !TextUtils.isEmpty(messages.getLastMsgId())) {
			PreferenceUtils.commit(PreferenceUtils.getEditor(context).putString("kt_query_last_msgid", messages.getLastMsgId()));
		}
	}
}
