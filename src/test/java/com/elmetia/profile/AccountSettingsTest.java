/*
 * Exercises the account settings page inside the overlay frame. Each test starts the SDK, logs in,
 * opens settings from the profile tab's title-bar button and clicks its rows. The avatar row goes
 * through GetPhotoActivity with a fake content URI, and the password and email rows open a form
 * page that submitForm fills and waits out. Logout behaves differently depending on whether an
 * email is bound. Effects are checked on widgets, toasts, notifications and the stored current
 * user.
 */
package com.elmetia.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elmetia.activity.GetPhotoActivity;
import com.elmetia.core.overlay.FrameTestCase;
import com.elmetia.core.overlay.ModelPageController;
import com.elmetia.friends2.LoginPromptController;
import com.elmetia.login.LoginManager;
import com.elmetia.open.KTAccountManager;
import com.elmetia.open.KTError;
import com.elmetia.open.KTUser;
import com.elmetia.res.R.DrawableRes;
import com.elmetia.res.R.Id;
import com.elmetia.res.R.StringRes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import mobi.zendanix.mzw.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountSettingsTest extends FrameTestCase {

	@Test
	public void aPickedAvatarIsUploadedAndAChosenGenderShowsOnTheProfile() throws Exception {
		startSdk();
		register("hunter", "secret1");
		View settings = openSettings(openFrame());

		// The avatar click starts GetPhotoActivity, which is built from that intent. An 8×8 PNG is
		// registered under a content URI, and the picker's own pending request is answered
		// RESULT_OK with that URI.
		settings.findViewById(Id.ACCOUNT_AVATAR).performClick();
		Activity picker = Robolectric.buildActivity(GetPhotoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri photo = Uri.parse("content://photos/1");
		shadowOf(picker.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(photo));
		// The success toast ends the upload; the new head URL points under the server's files/
		// path.
		await(() -> activity.getString(StringRes.YP_MODIFY_SUC).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(LoginManager.getCurrentUser().headUrl.startsWith(server.getBaseUrl() + "files/"));

		settings.findViewById(Id.ACCOUNT_GENDER).performClick();
		// Item 1 of the gender dialog is the one the row then shows as male; back on the profile,
		// the gender icon uses the male drawable.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		final TextView gender = (TextView) settings.findViewById(Id.ACCOUNT_GENDER_CONTENT);
		await(() -> activity.getString(StringRes.YP_MALE).equals(gender.getText().toString()));
		manager().goBack(activity);
		View icon = top().getRootView().findViewById(Id.genderIcon);
		assertEquals(DrawableRes.maleIcon, shadowOf(icon.getBackground()).getCreatedFromResId());
	}

	@Test
	public void theAccountFormSetsAndChangesThePasswordAndBindsAnEmail() throws Exception {
		startSdk();
		final boolean[] done = new boolean[1];
		// A game-user login has no password yet, so the password status row shows its default
		// text.
		LoginManager.loginWithGameUser("player7", new KTAccountManager.KTGameUserLoginListener() {
			@Override
			public void onLoginResult(boolean isSuccess, String gameUserId, KTUser user, KTError error) {
				done[0] = true;
			}
		});
		await(() -> done[0]);
		View settings = openSettings(openFrame());
		TextView passwordStatus = (TextView) settings.findViewById(Id.ACCOUNT_RESET_PWD_STATUS);
		assertEquals(activity.getString(StringRes.YP_DEFAULT_LOAD), passwordStatus.getText().toString());

		// With no old password the form only sets one and the status text switches. Changing it
		// afterwards needs the old one, and the email row binds an address with an empty password
		// field.
		submitForm(Id.PASSWORD_ROW, null, null, "first1");
		assertEquals(activity.getString(StringRes.YK_MODIFY_PWD), passwordStatus.getText().toString());
		submitForm(Id.PASSWORD_ROW, null, "first1", "second2");
		submitForm(Id.EMAIL_ROW, "player7@example.com", null, "");
		assertEquals("player7@example.com", ((TextView) settings.findViewById(Id.RESET_PASSWORD_MSG_CHECKBOX)).getText().toString());

		// Logging in by the bound email and the second password proves both changes reached the
		// server.
		LoginAnswer login = new LoginAnswer();
		LoginManager.loginWithEmail("player7@example.com", "second2", login);
		await(() -> login.done);
		assertTrue(login.success);
	}

	@Test
	public void logoutWithoutAnEmailOffersBindingAndTheOtherRowsWork() throws Exception {
		startSdk();
		register("hunter", "secret1");
		View settings = openSettings(openFrame());
		// Toggling the new-message checkbox posts one switch notification, and the reloaded stored
		// user no longer receives new-status messages.
		Recorder switched = observe("com.elmetia.notification.newmsgtip.switch.changed");

		settings.findViewById(Id.ACCOUNT_SETTING_MSG_CHECKBOX).performClick();
		assertEquals(1, switched.count);
		LoginManager.loadCurrentUser(activity);
		assertFalse(LoginManager.getCurrentUser().receiveNewStatus);

		// The agreement row opens a ModelPageController showing the policy text.
		settings.findViewById(Id.ACCOUNT_AGREEMENT).performClick();
		await(() -> top() instanceof ModelPageController);
		String policy = ((TextView) top().getRootView().findViewById(Id.text_content)).getText().toString();
		assertTrue(policy, policy.contains("shares them with no one else"));
		manager().goBack(activity);

		// Without a bound email, logout shows a warning; its positive button opens a form page
		// instead, and the user stays logged in.
		settings.findViewById(Id.ACCOUNT_LOGOUT_BTN).performClick();
		Dialog warning = ShadowDialog.getLatestDialog();
		warning.findViewById(android.R.id.button1).performClick();
		assertTrue(top() instanceof PageController);
		manager().goBack(activity);
		assertTrue(LoginManager.isLoggedIn());

		// Once an email is bound, logout goes through and the overlay shows the login prompt.
		submitForm(Id.EMAIL_ROW, "hunter@example.com", null, "");
		settings.findViewById(Id.ACCOUNT_LOGOUT_BTN).performClick();
		idle();
		assertFalse(LoginManager.isLoggedIn());
		assertTrue(top() instanceof LoginPromptController);
	}

	/**
	 * Settings open from the title-bar right button of tab 3; idling first lets the tab switch
	 * finish.
	 */
	private View openSettings(Dialog frame) {
		tab(frame, 3).performClick();
		idle();
		top().getRootView().findViewById(Id.titlebar_right_button).performClick();
		assertTrue(top() instanceof AccountSettingsPage);
		return top().getRootView();
	}

	/** Opens the form from a settings row, fills it in and submits it, and waits until it closes. */
	private void submitForm(int row, String email, String oldPassword, String password) {
		top().getRootView().findViewById(row).performClick();
		final PageController form = (PageController) top();
		View root = form.getRootView();
		// A null skips a field; the password field is always filled, even with an empty string.
		if (email != null) {
			((EditText) root.findViewById(R.id.form_email)).setText(email);
		}
		if (oldPassword != null) {
			((EditText) root.findViewById(R.id.form_old_password)).setText(oldPassword);
		}
		((EditText) root.findViewById(R.id.form_password)).setText(password);
		root.findViewById(R.id.form_submit).performClick();
		// The form being destroyed marks a finished submit; idling then lets the page it returns
		// to refresh.
		await(() -> form.isDestroyed());
		idle();
	}
}
