/*
 * Drives one account form whose mode, read once from the intent's type, decides which inputs are
 * shown, what is validated and which request is sent. On submit, the page checks the inputs and
 * the network, starts loading, and then sends either a password reset or a profile update. The
 * shared listener ends loading and reports any error. On success it closes the page, but for types
 * 2 and 3 it first stores the returned user and posts a notification.
 */
package com.elmetia.profile;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lanvotec.net.Request;
import com.lanvotec.net.ResponseListener;
import com.lanvotec.notification.NotificationCenter;
import com.elmetia.account.api.AccountApi;
import com.elmetia.authui.BaseRegisterController;
import com.elmetia.core.overlay.ErrorHandler;
import com.elmetia.core.overlay.ListPageBuilder;
import com.elmetia.login.LoginManager;
import com.elmetia.model.User;
import com.elmetia.tools.ToastUtil;
import mobi.zendanix.mzw.R;

/**
 * The account form of the intent's "type": 0 modify the password (the password row), 1 modify it
 * from the feature entry, 2 bind an email, 3 set a first password.
 */
public class PageController extends BaseRegisterController {
	private int type;

	public PageController(Context pContext, Intent pIntent) {
		super(pContext, pIntent);
		// A missing type defaults to 0, the password change.
		type = pIntent.getIntExtra("type", 0);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.page_controller;
	}

	@Override
	protected View createTitleBar(Context pContext) {
		ListPageBuilder.NavBarOptions options = new ListPageBuilder.NavBarOptions();
		options.showBack = true;
		options.title = pContext.getString(type == 2 ? R.string.YK_BIND_ACCOUNT : type == 3 ? R.string.set_password : R.string.YK_MODIFY_PWD);
		return ListPageBuilder.build(pContext, this, options);
	}

	@Override
	protected void initViews(Context pContext, View pView) {
		super.initViews(pContext, pView);
		pView.findViewById(R.id.form_email).setVisibility(type == 2 ? View.VISIBLE : View.GONE);
		// Types 0 and 1 both need the old password; types 2 and 3 do not ask for it.
		pView.findViewById(R.id.form_old_password).setVisibility(type <= 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected int[] getClickableIds() {
		return new int[] { R.id.form_submit };
	}

	@Override
	public void onClick(View pView) {
		String email = text(R.id.form_email);
		String password = text(R.id.form_password);
		if (type == 2 && TextUtils.isEmpty(email)) {
			ToastUtil.showToast(R.string.email_required);
			return;
		}
		// A password is required for every type except 2, so an email binding can be sent with an
		// empty password.
		if (type != 2 && TextUtils.isEmpty(password)) {
			ToastUtil.showToast(R.string.password_empty);
			return;
		}
		if (!ErrorHandler.checkNetwork(this)) {
			return;
		}
		beginLoading();
		ResponseListener listener = new ResponseListener() {
			@Override
			public void onResponse(Request pRequest, boolean pSuccess, Object pResponseObj, Object pErrorObj) {
				// The page may have closed while the request was running; returning early avoids
				// touching its views.
				if (isDestroyed()) {
					return;
				}
				endLoading();
				if (!pSuccess) {
					ErrorHandler.handleError(pErrorObj);
					return;
				}
				if (type >= 2) {
					// the account as the server now has it, with the token kept
					LoginManager.getCurrentUser().copyFrom((User) pResponseObj);
					LoginManager.saveCurrentUser(getContext());
					NotificationCenter.postNotificationByName(type == 2 ? "elmetia.notification.account.email.bind" : "com.elmetia.notification.account.password.set");
				}
				ToastUtil.showToast(R.string.YP_MODIFY_SUC);
				exitWithAnimation(getContext());
			}
		};
		if (type <= 1) {
			trackRequest(AccountApi.resetPassword(text(R.id.form_old_password), password, listener));
		} else {
			// A duplicate is edited so that the stored current user changes only after the server
			// replies, through copyFrom.
			User user = LoginManager.getCurrentUser().duplicate();
			if (type == 2) {
				user.email = email;
			}
			trackRequest(AccountApi.modifyProfile(user, password, null, listener));
		}
	}

	private String text(int id) {
		return ((EditText) getRootView().findViewById(id)).getText().toString().trim();
	}
}
