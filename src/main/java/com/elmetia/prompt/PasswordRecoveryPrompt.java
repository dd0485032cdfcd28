/*
 * Shows a two-button dialog in which only the retrieve button has an action. That action pushes a
 * ForgetPasswordPage, built from the given login settings, onto the calling controller.
 */
package com.elmetia.prompt;

import android.content.Context;
import android.content.DialogInterface;

import com.elmetia.authui.BaseRegisterController;
import com.elmetia.authui.ForgetPasswordPage;
import com.elmetia.dialog.DialogHelper;
import com.elmetia.login.LoginSettings;
import com.elmetia.res.R.StringRes;

/**
 * Asked after repeated wrong passwords for one email: offers the page that sends a password reset email.
 */
public class PasswordRecoveryPrompt {

	public static void show(final Context context, final BaseRegisterController from, final LoginSettings settings) {
		DialogHelper.showDialog(context, context.getString(StringRes.login_fail_retrieve_password), StringRes.retrieve_password,
				StringRes.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The new page takes its title bar choice from the same settings object it
						// receives.
						from.pushControllerIfNew(context, new ForgetPasswordPage(context, settings, settings.useTitleBar));
					}
				}, true);
	}
}
