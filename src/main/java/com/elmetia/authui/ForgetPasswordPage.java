/*
 * Collects an email address for a password reset, checks it locally, sends the reset request, and
 * on success shows a dialog that cannot be cancelled and whose OK button closes the page. Clicks
 * arrive through onClick for the ids returned by getClickableIds. The base controller builds the
 * view from getLayoutId and then calls initViews. createTitleBar, getSkin and applySkin supply the
 * header and the skin-specific styling. The settings passed in are kept only so their skin value
 * can be reported.
 */
package com.elmetia.authui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotec.net.Request;
import com.lanvotec.net.ResponseListener;
import com.lanvotec.util.KeyboardUtils;
import com.elmetia.account.api.AccountApi;
import com.elmetia.core.overlay.ErrorHandler;
import com.elmetia.core.overlay.ListPageBuilder;
import com.elmetia.core.overlay.ListPageBuilder.NavBarOptions;
import com.elmetia.login.LoginManager;
import com.elmetia.login.LoginSettings;
import com.elmetia.res.R.DrawableRes;
import com.elmetia.res.R.Id;
import com.elmetia.res.R.Layout;
import com.elmetia.res.R.StringRes;
import com.elmetia.tools.ToastUtil;
import com.elmetia.widget.AlertDialogBuilder;

public class ForgetPasswordPage extends BaseRegisterController {

	/**
	 * Held only for getSkin; its skin value decides whether applySkin restyles the views.
	 */
	private LoginSettings settings;

	public ForgetPasswordPage(Context context, LoginSettings settings,
			boolean useTitleBar) {
		super(context, useTitleBar);
		this.settings = settings;
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// Cast up front because the success dialog and its OK handler need an Activity; a context
		// that is not an Activity throws ClassCastException on any click.
		final Activity activity = (Activity) getContext();
		if (vid == Id.forget_password_submit) {
			KeyboardUtils.hideKeyboard(v);
			EditText edit = (EditText) getRootView()
					.findViewById(Id.forget_password_email);
			// The text is read as typed, with no trimming, so a leading or trailing space makes
			// checkEmail reject it.
			final String email = edit.getEditableText().toString();
			if (checkEmail(activity, email)) {
				// Paired with endLoading at the top of the response callback, so loading ends on
				// both success and failure.
				beginLoading();
				// The id returned for the started request is handed to trackRequest once this call
				// returns.
				int loadId = AccountApi.requestPasswordReset(email,
						new ResponseListener() {

							@Override
							public void onResponse(Request req, boolean successful,
									Object result, Object container) {
								endLoading();
								if (successful) {
									AlertDialogBuilder sheet = new AlertDialogBuilder(activity, Layout.alert_dialog);
									// The entered email is the single argument to the format
									// string, so the message names the address the reset went to.
									sheet.setMessage(String.format(activity.getString(StringRes.reset_email_sent_format), email));
									sheet.setPositiveButton(StringRes.ok,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													exitWithAnimation(activity);
												}
											});
									// With cancel disabled, back presses and outside taps leave
									// the dialog open, and OK is the only way out, which also
									// exits the page.
									sheet.setCancelable(false);
									sheet.show();
								} else {
									// Failures pass the container object, not result, to
									// ErrorHandler.
									ErrorHandler.handleError(container);
								}
							}
						});

				trackRequest(loadId);
			}
		} else if (vid == Id.forget_password_back) {

			exitWithAnimation(activity);

		}
	}

	@Override
	protected int[] getClickableIds() {
		return new int[] { Id.forget_password_submit, Id.forget_password_back };
	}

	@Override
	protected int getLayoutId() {
		return Layout.forget_password_page;
	}

	@Override
	protected void initViews(Context context, View view) {
		super.initViews(context, view);

		View titleBar = view.findViewById(Id.forget_password_header);
		// The layout's own header is shown only when no external title bar is in use.
		if (useTitleBar) {
			titleBar.setVisibility(View.GONE);
		} else {
			titleBar.setVisibility(View.VISIBLE);
		}

		TextView termsView = (TextView) view.findViewById(Id.forget_password_description);
		termsView.setVisibility(View.VISIBLE);
		termsView.setText(StringRes.forget_password_tip);
	}

	@Override
	protected View createTitleBar(Context context) {
		NavBarOptions options = new NavBarOptions();
		options.showBack = true;
		options.title = context.getString(StringRes.forget_password_title);
		return ListPageBuilder.build(context, this, options);
	}

	private boolean checkEmail(Context context, String email) {
		if (email == null || email.length() < 1) {
			ToastUtil.showToast(StringRes.email_required);
			return false;
		} else if (!email
				.matches("^([a-zA-Z0-9_.-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$")) {
			ToastUtil.showToast(StringRes.invalid_email);
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected int getSkin() {
		return settings.skin;
	}

	@Override
	protected void applySkin(Context context, View rootView, int skin) {
		// Only skin 1 restyles; any other value keeps the layout's defaults. Each view gets its
		// own last argument for LoginManager.applySkin: 0 for the field, 1 for submit, 3 for back
		// and 2 for the description.
		if (skin == 1) {
			View edit = rootView
					.findViewById(Id.forget_password_email);
			LoginManager.applySkin(context, edit, skin, 0);

			View doneButton = rootView.findViewById(Id.forget_password_submit);
			LoginManager.applySkin(context, doneButton, skin, 1);

			View backButton = rootView.findViewById(Id.forget_password_back);
			LoginManager.applySkin(context, backButton, skin, 3);

			View termsView = rootView.findViewById(Id.forget_password_description);
			LoginManager.applySkin(context, termsView, skin, 2);

			ImageView ktlogo = (ImageView) rootView.findViewById(Id.kt_logo);
			ktlogo.setImageResource(DrawableRes.skin_kt_logo);
		}
	}

}
