package com.lanvotec.plugin.sns;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.lanvotec.plugin.KTPlugin;
import com.lanvotec.plugin.KTPluginError;
import com.lanvotec.plugin.KTPluginExecutor;

import java.util.ArrayList;

import mobi.zendanix.mzw.R;

/**
 * The SNS sign-in plugins. They are SDKs of their own, outside this program, and none is installed here: no plugin
 * supports any action, and asking one for its user fails.
 */
public final class KTSNS {

	public static ArrayList<KTPlugin> pluginsWithActionSupported(Context context, String action, String region,
			boolean installedOnly) {
		// A new empty list each call, so callers may change it.
		return new ArrayList<KTPlugin>();
	}

	/**
	 * The plugin's name shown to the user; without the plugin, its type.
	 */
	public static String localizedName(Context context, String snsType, String language) {
		return snsType;
	}

	/**
	 * The plugin's icon; null without the plugin.
	 */
	public static Drawable localizedIcon(Context context, String snsType, String size, String language) {
		return null;
	}

	/**
	 * Asks the plugin for the signed-in user; the callback hears on the main looper. With no plugin it fails with
	 * the code of an unknown error (10104, as KTError has it).
	 */
	public static void requestUserInfo(Context context, String snsType, final KTPluginExecutor.Callback callback) {
		// The message is read on the caller's thread; only the callback is posted.
		final KTPluginError error = new KTPluginError(10104, context.getString(R.string.sns_plugin_missing, snsType));
		// Posted, not called directly, so the callback runs only after this method returns, even
		// on the main thread. The callback must not be null.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onExecutionFailure(error);
			}
		});
	}
}
