package com.elmetia.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvotec.net.Request;
import com.lanvotec.net.ResponseListener;
import com.lanvotec.plugin.KTPluginError;
import com.lanvotec.util.HashUtil;
import com.elmetia.core.api.GameApi;
import com.elmetia.model.BaseInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import mobi.zendanix.mzw.R;

/**
 * The SDK's hold on the app: its context, the activity in front, the app's key and secret (string resources
 * elmetia_app_key and elmetia_app_secret), and the one base info request.
 */
public class AppContext {
	private static Context context;
	private static Activity activity;

	private static final Hashtable<String, ArrayList<KTPluginError>> integrationErrors = new Hashtable<String, ArrayList<KTPluginError>>();

	private static boolean requestingBaseInfo;
	private static final ArrayList<ResponseListener> baseInfoListeners = new ArrayList<ResponseListener>();

	/**
	 * The resumed activity, or null once it pauses; the context stays the last activity, which the overlay's
	 * frame, dialogs and pages are made on.
	 */
	public static void setActivity(Activity current) {
		activity = current;
		// A null activity on pause leaves the context as it was.
		if (current != null) {
			context = current;
		}
	}

	public static Context getContext() {
		return context;
	}

	public static Activity getActivity() {
		return activity;
	}

	public static String getAppKey() {
		// Null until the first activity has been set.
		return context == null ? null : context.getString(R.string.elmetia_app_key);
	}

	public static String getAppSecret() {
		return context == null ? null : context.getString(R.string.elmetia_app_secret);
	}

	/**
	 * The secret that reward signatures are made with: the app secret, hashed.
	 */
	public static String getSignedAppSecret() {
		return HashUtil.hash(getAppSecret());
	}

	/**
	 * Asks the server for the base info, then parses and saves it and answers every listener. Calls made while the
	 * request is on its way wait for the same answer. The listener may be null.
	 */
	public static void requestBaseInfo(final Context ctx, ResponseListener listener) {
		// The flag and the list share this lock, so only the first caller sends, and a listener
		// added while a request is out is answered by that same request.
		synchronized (baseInfoListeners) {
			if (listener != null) {
				baseInfoListeners.add(listener);
			}
			if (requestingBaseInfo) {
				return;
			}
			requestingBaseInfo = true;
		}
		GameApi.getGeneralInfo(new ResponseListener() {
			@Override
			public void onResponse(Request request, boolean success, Object model, Object error) {
				if (success) {
					BaseInfo.parseBaseInfo(model.toString());
					// Before the SDK's first onResume there is no context to save into; the waiters are answered all the same.
					if (ctx != null) {
						BaseInfo.save(ctx);
					}
				}
				ArrayList<ResponseListener> waiting;
				synchronized (baseInfoListeners) {
					// Reset on failure too, so the next call sends again.
					requestingBaseInfo = false;
					// Copied and cleared under the lock, then answered outside it. A listener that
					// asks again from its callback starts a fresh request and does not change the
					// list being iterated.
					waiting = new ArrayList<ResponseListener>(baseInfoListeners);
					baseInfoListeners.clear();
				}
				for (ResponseListener l : waiting) {
					l.onResponse(request, success, model, error);
				}
			}
		});
	}

	/**
	 * What is wrong in the game's integration of the plugins, by plugin name; never null.
	 */
	public static Hashtable<String, ArrayList<KTPluginError>> getIntegrationErrors() {
		return integrationErrors;
	}

	/**
	 * The integration errors as a text, in the extra "content" (for ModelPageController).
	 */
	public static Intent createIntegrationReportIntent(Context ctx) {
		StringBuilder report = new StringBuilder();
		// Plugins come in the Hashtable's own order; with no errors the report is empty.
		for (Map.Entry<String, ArrayList<KTPluginError>> plugin : integrationErrors.entrySet()) {
			report.append(plugin.getKey()).append('\n');
			for (KTPluginError error : plugin.getValue()) {
				report.append("  ").append(error.description).append('\n');
			}
		}
		return new Intent().putExtra("content", report.toString());
	}
}
