/*
 * Robolectric flows through the login pages of the overlay frame. They cover email login with its
 * input checks and the reset prompt after repeated wrong passwords, login and logout driven by
 * tabs, one-button game user relogin, nickname and SNS registration, password reset, the info page
 * and the missing SNS plugin case. Each test opens the frame and reaches the login page through a
 * tab's login button. It then drives views by id with type and click and reads results from
 * toasts, dialogs and the top page. registerWithEmail prepares an account and logs out again, so
 * the page starts logged out.
 */
package com.elmetia.authui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.elmetia.account.api.AccountApi;
import com.elmetia.core.overlay.FrameTestCase;
import com.elmetia.friends2.EmptyFriendsController;
import com.elmetia.friends2.LoginPromptController;
import com.elmetia.login.LoginManager;
import com.elmetia.login.LoginSettings;
import com.elmetia.model.User;
import com.elmetia.profile.ProfilePage;
import com.elmetia.res.R.Id;
import com.elmetia.res.R.StringRes;
import com.lanvotec.notification.Notification;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.plugin.sns.KTSNSUser;
import com.lanvotec.util.PreferenceUtils;

import java.util.HashMap;

import mobi.zendanix.mzw.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginPagesTest extends FrameTestCase {
	/**
	 * Set by openLoginPage so that tests can press back on the frame dialog.
	 */
	private Dialog frame;

	@Test
	public void emailLoginChecksThePasswordAndOffersTheResetAfterTwoWrongOnes() {
		registerWithEmail();
		Recorder finished = observe("com.elmetia.notification.account.loginorregister.finish");
		LoginPage page = openLoginPage();
		// The field starts with the last user name, which is the nickname registered by
		// registerWithEmail rather than the email.
		assertEquals("hunter", text(Id.login_email));

		type(Id.login_email, "hunter@example.com");
		// With the password empty, the check fails before any request is sent, and the error shows
		// as a toast.
		click(Id.login_button);
		assertEquals(app.getString(StringRes.credentials_required), toast());
		type(Id.login_password, "12345");
		click(Id.login_button);
		// Five characters is below the 6 to 18 range passed to the message format.
		assertEquals(app.getString(StringRes.password_length_format, 6, 18), toast());

		type(Id.login_password, "secret2");
		// A wrong password needs a server round trip, so the test waits for the toast carrying the
		// error.
		clickAndWait(Id.login_button);
		assertEquals(app.getString(R.string.s_kt_error_code_150202), toast());
		// The second wrong attempt brings the retrieve-password prompt instead of a toast; it is
		// awaited because it follows the server reply.
		click(Id.login_button);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(StringRes.login_fail_retrieve_password), shadowOf(prompt).getMessage());
		// Accepting the prompt pushes the forgot-password page, and back then returns to the same
		// login page instance.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(top() instanceof ForgetPasswordPage);
		frame.onBackPressed();
		idle();
		assertSame(page, top());

		type(Id.login_password, "secret1");
		click(Id.login_button);
		// The correct password closes the login page, posts the finish notification once and
		// leaves the profile page on top.
		await(page::isDestroyed);
		assertEquals(app.getString(StringRes.login_success), toast());
		assertEquals(1, finished.count);
		assertEquals("hunter", LoginManager.getCurrentUser().nickname);
		assertTrue(top() instanceof ProfilePage);
	}

	@Test
	public void theFriendsTabFollowsALoginFromItsPromptAndALogout() {
		registerWithEmail();
		// Tab 2 is friends, so after login the tab shows its empty content, and logging out brings
		// back its login prompt.
		openLoginPage(2);
		type(Id.login_email, "hunter@example.com");
		type(Id.login_password, "secret1");
		click(Id.login_button);
		await(() -> top() instanceof EmptyFriendsController);
		LoginManager.logout();
		assertTrue(top() instanceof LoginPromptController);
	}

	@Test
	public void aGameUserLogsInAgainWithOneButtonAndClosingLoggedOutCancels() {
		startSdk();
		final boolean[] done = new boolean[1];
		// A game user login followed by logout leaves a remembered game user, which the login page
		// then offers to log in again.
		LoginManager.loginWithGameUser("g-7", (success, id, user, error) -> done[0] = success);
		await(() -> done[0]);
		LoginManager.logout();
		Recorder cancelled = observe("com.elmetia.notification.account.login.cancel");

		LoginPage page = openLoginPage();
		assertEquals(app.getString(StringRes.game_user_login_tip), text(Id.relogin_tip));
		// Back on a logged-out login page destroys it and posts the cancel notification once.
		frame.onBackPressed();
		idle();
		assertTrue(page.isDestroyed());
		assertEquals(1, cancelled.count);

		click(Id.loginButton);
		LoginPage again = (LoginPage) top();
		assertEquals(View.VISIBLE, find(Id.relogin_button).getVisibility());
		click(Id.relogin_button);
		await(again::isDestroyed);
		assertEquals("g-7", LoginManager.getCurrentUser().gameUserId);
		// The successful relogin posts no further cancel.
		assertEquals(1, cancelled.count);
	}

	@Test
	public void anEmailLoginAfterAGameUserOneBringsTheEmailFormBack() {
		registerWithEmail();
		final boolean[] done = new boolean[1];
		LoginManager.loginWithGameUser("g-7", (success, id, user, error) -> done[0] = success);
		await(() -> done[0]);
		LoginAnswer email = new LoginAnswer();
		// An email login after the game user one replaces the remembered method, so the form shows
		// the email address again.
		LoginManager.loginWithEmail("hunter@example.com", "secret1", email);
		await(() -> email.done);
		LoginManager.logout();

		openLoginPage();
		assertEquals("hunter@example.com", text(Id.login_email));
	}

	@Test
	public void aNewUserReadsThePolicyAndRegistersWithANickname() {
		LoginPage login = openLoginPage();
		click(Id.login_register);
		// The register page's link back to login returns to the same login page instance.
		click(Id.goto_login_button);
		assertSame(login, top());
		click(Id.login_register);
		NicknameRegisterController register = (NicknameRegisterController) top();

		TextView policy = (TextView) find(Id.policy_text);
		((Spanned) policy.getText()).getSpans(0, policy.length(), ClickableSpan.class)[0].onClick(policy);
		await(() -> top() instanceof TextContentPage);
		assertTrue(text(Id.text_content).contains("keeps your nickname"));
		frame.onBackPressed();
		idle();

		type(Id.nickname_edit, "猎人007");
		type(Id.password_edit, "secret_1");
		click(Id.nickname_register_button);
		// Registration closes both the register and the login pages, and stores the nickname as
		// the last user name.
		await(login::isDestroyed);
		assertTrue(register.isDestroyed());
		assertEquals(app.getString(StringRes.register_success), toast());
		assertEquals("猎人007", LoginManager.getCurrentUser().nickname);
		assertEquals("猎人007", LoginManager.getLastUserName());
	}

	@Test
	public void registrationReportsTheFirstBrokenRuleOnly() {
		openLoginPage();
		click(Id.login_register);
		// Rows hold nickname, password and expected toast; for example, "a" with "!" breaks both
		// the nickname length and the password rules, yet only the nickname message appears.
		String[][] cases = {
				{ "", "", app.getString(StringRes.nickname_empty) },
				{ "a", "", app.getString(StringRes.password_empty) },
				{ "a", "!", app.getString(StringRes.nickname_length_invalid) },
				// sixteen Chinese characters are 32 display characters
				{ "猎人猎人猎人猎人猎人猎人猎人猎人", "secret1", app.getString(StringRes.nickname_length_invalid) },
				{ "ab", "12345", app.getString(StringRes.password_length_invalid, 6, 18) },
				{ "ab", "secret!", app.getString(StringRes.password_format_invalid) } };
		for (String[] c : cases) {
			type(Id.nickname_edit, c[0]);
			type(Id.password_edit, c[1]);
			click(Id.nickname_register_button);
			assertEquals(c[0] + "/" + c[1], c[2], toast());
		}
		// No row may end with a logged-in user.
		assertFalse(LoginManager.isLoggedIn());
	}

	@Test
	public void anSnsUserNewToTheServerChoosesANicknameOfLettersDigitsOrChinese() {
		LoginPage login = openLoginPage();
		HashMap<String, Object> data = new HashMap<String, Object>();
		// The space inside this SNS nickname makes the nickname format check fail on the first
		// attempt.
		data.put("user", new KTSNSUser("weibo", "w-1", "猎 人"));
		data.put("settings", new LoginSettings());
		SnsRegisterController page = new SnsRegisterController(activity, null, data);
		// The SNS page is pushed directly, with the user and default settings in its data map.
		login.pushControllerIfNew(activity, page);
		assertEquals("猎 人", text(Id.sns_nickname_edit));
		click(Id.sns_register_button);
		assertEquals(app.getString(StringRes.nickname_format_invalid), toast());

		type(Id.sns_nickname_edit, "猎人");
		click(Id.sns_register_button);
		await(login::isDestroyed);
		assertTrue(page.isDestroyed());
		assertTrue(LoginManager.isThirdPartyLogin());
		// The login type is kept in the shared preferences file under kt_login_type.
		assertEquals("type_sns", PreferenceUtils.getPreferences(app).getString("kt_login_type", null));
	}

	@Test
	public void aForgottenPasswordIsResetForARegisteredEmailOnly() {
		registerWithEmail();
		LoginPage login = openLoginPage();
		click(Id.login_forget_password);
		ForgetPasswordPage page = (ForgetPasswordPage) top();
		// The checks run in order: an empty email, then a malformed one, then an unknown address
		// that the server rejects.
		click(Id.forget_password_submit);
		assertEquals(app.getString(StringRes.email_required), toast());
		type(Id.forget_password_email, "hunter@example");
		click(Id.forget_password_submit);
		assertEquals(app.getString(StringRes.invalid_email), toast());
		type(Id.forget_password_email, "nobody@example.com");
		clickAndWait(Id.forget_password_submit);
		// The server's own message is shown as it was given.
		assertEquals("no user has this email", toast());

		type(Id.forget_password_email, "hunter@example.com");
		click(Id.forget_password_submit);
		// The confirmation is a new dialog, so the wait ends once the latest dialog is no longer
		// the frame.
		await(() -> ShadowDialog.getLatestDialog() != frame);
		Dialog sent = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(StringRes.reset_email_sent_format, "hunter@example.com"),
				((TextView) sent.findViewById(android.R.id.message)).getText().toString());
		// Pressing button1, the dialog's positive button, closes the reset page and returns to
		// login.
		sent.findViewById(android.R.id.button1).performClick();
		idle();
		assertTrue(page.isDestroyed());
		assertSame(login, top());
	}

	@Test
	public void theLoginInfoShowsAsTextUnderABackButton() {
		LoginPage login = openLoginPage();
		click(Id.login_info);
		assertTrue(top() instanceof TextContentPage);
		assertEquals(app.getString(StringRes.login_info_content), text(Id.text_content));
		// The title bar's left button acts as back, returning to the same login page.
		click(Id.titlebar_left_button);
		assertSame(login, top());
	}

	@Test
	public void withoutSnsPluginsTheGridHidesAndAnSnsLoginReportsItsFailure() {
		LoginPage login = openLoginPage();
		// With no SNS plugins present, the SNS login grid is hidden.
		assertEquals(View.GONE, find(Id.sns_container).getVisibility());
		Notification request = new Notification("elmetia.notification.login.sns.request");
		request.payload = "weibo";
		// Posting the request notification directly stands for choosing weibo; the toast names the
		// missing plugin, and no login happens.
		NotificationCenter.postNotification(request);
		await(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(app.getString(R.string.sns_plugin_missing, "weibo"), toast());
		assertSame(login, top());
		assertFalse(LoginManager.isLoggedIn());
	}

	/** The user "hunter" (password secret1) with the email hunter@example.com, logged out again. */
	private void registerWithEmail() {
		startSdk();
		register("hunter", "secret1");
		// The current user is copied, given an email and saved with modifyProfile, and the test
		// waits for that answer before logging out.
		User user = LoginManager.getCurrentUser().duplicate();
		user.email = "hunter@example.com";
		Answer saved = new Answer();
		AccountApi.modifyProfile(user, null, null, saved);
		saved.await();
		LoginManager.logout();
	}

	/** The login page as the profile tab opens it for a logged-out user. */
	private LoginPage openLoginPage() {
		return openLoginPage(3);
	}

	/** The login page as a tab's login prompt opens it (tab 2 friends, 3 profile). */
	private LoginPage openLoginPage(int tab) {
		frame = openFrame();
		// The tab's button selects it, and its login button then opens the login page, which
		// becomes the top controller.
		tab(frame, tab).performClick();
		idle();
		click(Id.loginButton);
		return (LoginPage) top();
	}

	private static View find(int id) {
		// Views are found from the root of the top controller's view hierarchy.
		return top().getRootView().findViewById(id);
	}

	private static String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	private static void type(int id, String text) {
		((TextView) find(id)).setText(text);
	}

	private static void click(int id) {
		find(id).performClick();
		// idle runs pending main-thread work, so the click's effects are visible before the
		// asserts.
		idle();
	}

	/** Clicks and waits for the toast of the server's answer. */
	private static void clickAndWait(int id) {
		// Counting toasts before the click lets the wait end on the new toast from the server's
		// answer, not on an older one.
		int shown = ShadowToast.shownToastCount();
		click(id);
		await(() -> ShadowToast.shownToastCount() > shown);
	}

	private static String toast() {
		// Idling first lets any pending toast appear before its text is read.
		idle();
		return ShadowToast.getTextOfLatestToast();
	}
}
