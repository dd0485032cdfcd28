package com.elmetia.core.overlay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.lanvotec.util.SysUtils;
import com.elmetia.authui.BaseRegisterController;
import com.elmetia.authui.LoginPage;
import com.elmetia.core.AppContext;
import com.elmetia.login.LoginManager;
import com.elmetia.login.LoginSettings;
import com.elmetia.model.User;
import com.elmetia.open.KTError;
import com.elmetia.profile.ProfilePage;
import com.elmetia.res.R.Dimen;
import com.elmetia.res.R.StringRes;
import com.elmetia.tools.ToastUtil;
import com.elmetia.widget.Controller;
import com.elmetia.widget.ControllerManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the pages do the same way: show an error, check the network and the login, open a user,
 * an image, a link or a choice list, and size the frame's content.
 */
public class ErrorHandler {

	public interface Callback {
		void onCancel();

		String getTitle(Object item);

		void onItemSelected(int which, Object item);
	}

	/**
	 * Toasts the error's description; an error with none (a token expiry) shows nothing.
	 */
	public static void handleError(Object error) {
		// Anything that is not a KTError, including null, shows nothing.
		if (error instanceof KTError && !TextUtils.isEmpty(((KTError) error).description)) {
			ToastUtil.showToast(((KTError) error).description);
		}
	}

	/**
	 * A row's user opens that user's profile over the page.
	 */
	public static void handleItemAction(BaseRegisterController page, Object data) {
		if (data instanceof User) {
			// The shared context (the last activity) is used, not the page's.
			Context context = AppContext.getContext();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("model", data);
			page.pushController(context, new ProfilePage(context, null, params));
		}
	}

	public static boolean checkNetwork(BaseRegisterController page) {
		// This only warns and returns false; the page decides what to skip.
		if (!SysUtils.isNetworkAvailable(AppContext.getContext())) {
			ToastUtil.showToast(StringRes.network_unavailable);
			return false;
		}
		return true;
	}

	/**
	 * Logged out, the login page is pushed over the page and false is returned.
	 */
	public static boolean checkLogin(BaseRegisterController page) {
		if (!LoginManager.isLoggedIn()) {
			Context context = AppContext.getContext();
			page.pushController(context, new LoginPage(context, new LoginSettings()));
			return false;
		}
		return true;
	}

	/**
	 * Shows an image full screen in the frame: the bytes, else the file, else the url.
	 */
	public static void showImage(byte[] data, String path, String url) {
		// Without a controller manager nothing is shown.
		ControllerManager manager = MainFrameLauncher.getControllerManager();
		if (manager != null) {
			Context context = AppContext.getContext();
			Intent intent = new Intent();
			intent.putExtra("image_path", path);
			intent.putExtra("image_url", url);
			HashMap<String, Object> params = new HashMap<String, Object>();
			// The bytes go in the params map; the path and url go in the intent. Any of the three
			// may be null.
			params.put("image_data", data);
			manager.pushController(context, new ScreenshotPreview(context, intent, params));
		}
	}

	public static void openUrl(Context context, Controller page, String url) {
		// A null or empty url opens nothing.
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// Starting an activity from a context that is not an activity needs this flag.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			(context != null ? context : AppContext.getContext()).startActivity(intent);
		}
	}

	/**
	 * A list to choose one item from, each row titled by the callback.
	 */
	public static void showPicker(Context context, String title, final ArrayList<?> items, int selected, View anchor, final Callback callback) {
		// The titles are read once, when the dialog is built. The items list must not change while
		// the dialog is open, since the chosen index is read back from it.
		String[] titles = new String[items.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = callback.getTitle(items.get(i));
		}
		// A selected index of -1 leaves every row unchecked.
		new AlertDialog.Builder(context).setTitle(title)
				.setSingleChoiceItems(titles, selected, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A tap closes the list; dismissing does not call onCancel, only back or a
						// touch outside does.
						dialog.dismiss();
						callback.onItemSelected(which, items.get(which));
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						callback.onCancel();
					}
				}).show();
	}

	/**
	 * The content's width when the frame does not fit the display: the frame's width, or less to
	 * fit, leaving the nav bar room beside it in landscape.
	 */
	public static int getContentWidth() {
		// An activity must have been set in AppContext first, or there is no context to read.
		Resources res = AppContext.getContext().getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		boolean landscape = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// In landscape the nav bar sits beside the content. E.g. width 1920, navbar_offset 120,
		// frame_width 1600: room 1800, width 1600.
		int room = dm.widthPixels - (landscape ? res.getDimensionPixelSize(Dimen.navbar_offset) : 0);
		return Math.min(res.getDimensionPixelSize(Dimen.frame_width), room);
	}

	/**
	 * The content's height, as getContentWidth, with the nav bar below it in portrait.
	 */
	public static int getContentHeight() {
		Resources res = AppContext.getContext().getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		boolean landscape = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// In portrait the nav bar sits below the content, so only portrait subtracts its offset.
		int room = dm.heightPixels - (landscape ? 0 : res.getDimensionPixelSize(Dimen.navbar_offset));
		return Math.min(res.getDimensionPixelSize(Dimen.frame_height), room);
	}
}
