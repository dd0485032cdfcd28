package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;

/**
 * Stand-in for the cocos2d-x engine's Activity (the engine and its native game are not in this
 * project). It keeps the static context, shows the view from onCreateView() as the content and
 * calls no native code.
 */
public abstract class Cocos2dxActivity extends Activity {

	private static Context sContext;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		// Shown directly as the content, where the engine's activity wraps it in a layout with a
		// text-input field.
		setContentView(onCreateView());
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();

	/**
	 * The SIM's phone number, or null when it cannot be read.
	 */
	public String getphone() {
		try {
			return ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		} catch (SecurityException e) {
			return null;
		}
	}
}
