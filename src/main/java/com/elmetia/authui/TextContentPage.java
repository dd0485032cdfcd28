/*
 * Shows a block of text passed in at construction under a title bar that has only a back button,
 * with no clickable views of its own. The login page pushes it from its info link, and initViews
 * puts the text into the text_content view. Every restart dismisses it, and the settings are kept
 * only for their skin value.
 */
package com.elmetia.authui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elmetia.core.overlay.ListPageBuilder;
import com.elmetia.core.overlay.ListPageBuilder.NavBarOptions;
import com.elmetia.login.LoginManager;
import com.elmetia.login.LoginSettings;
import com.elmetia.res.R.Id;
import com.elmetia.res.R.Layout;

public class TextContentPage extends BaseRegisterController {

	private String content;
	private LoginSettings settings;

	public TextContentPage(Context context, String content,
			LoginSettings settings) {
		super(context);
		this.content = content;
		this.settings = settings;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected int[] getClickableIds() {
		// There are no click targets, so onClick has nothing to handle.
		return null;
	}

	@Override
	protected int getLayoutId() {
		return Layout.text_content_page;
	}

	@Override
	protected View createTitleBar(Context context) {
		NavBarOptions options = new NavBarOptions();
		options.showBack = true;
		return ListPageBuilder.build(context, this, options);
	}

	@Override
	protected void initViews(Context context, View view) {
		super.initViews(context, view);
		TextView tv = (TextView) view.findViewById(Id.text_content);
		tv.setText(content);
	}

	@Override
	public void onDestroy(Context context) {
		super.onDestroy(context);
		// The text is released after the base teardown has run.
		content = null;
	}

	@Override
	public void onRestart(Context context) {
		// Any restart closes this page.
		this.dismissWithAnimation(context);
	}

	@Override
	protected int getSkin() {
		return settings.skin;
	}

	@Override
	protected void applySkin(Context context, View rootView, int skin) {
		// Skin 1 restyles the email, password, login button and register ids, passing 0, 0, 1 and
		// 3 to LoginManager.applySkin.
		if (skin == 1) {
			View edit = rootView.findViewById(Id.login_email);
			LoginManager.applySkin(context, edit, skin, 0);

			View password = rootView.findViewById(Id.login_password);
			LoginManager.applySkin(context, password, skin, 0);

			View loginButton = rootView.findViewById(Id.login_button);
			LoginManager.applySkin(context, loginButton, skin, 1);

			View registerButton = rootView.findViewById(Id.login_register);
			LoginManager.applySkin(context, registerButton, skin, 3);
		}
	}

}
