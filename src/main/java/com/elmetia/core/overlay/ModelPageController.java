package com.elmetia.core.overlay;

import android.content.Context;
import android.content.Intent;

import com.elmetia.authui.TextContentPage;
import com.elmetia.login.LoginSettings;

import java.util.HashMap;

/**
 * A text under a back title bar: the text given, or the "content" extra of the intent (the
 * integration report).
 */
public class ModelPageController extends TextContentPage {

	/**
	 * A missing "content" extra gives the page a null text.
	 */
	public ModelPageController(Context context, Intent intent, HashMap<String, Object> paramObjects) {
		super(context, intent.getStringExtra("content"), new LoginSettings());
	}

	public ModelPageController(Context context, String content, HashMap<String, Object> paramObjects) {
		super(context, content, new LoginSettings());
	}
}
