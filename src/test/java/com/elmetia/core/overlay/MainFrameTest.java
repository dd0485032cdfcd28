package com.elmetia.core.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetia.core.AppContext;
import com.elmetia.core.NewMessageStatus;
import com.elmetia.d.share.TopicMainController;
import com.elmetia.friends2.LoginPromptController;
import com.elmetia.msgbox.MsgBoxPage;
import com.elmetia.profile.ProfilePage;
import com.elmetia.open.LanvotecFeatureManager;
import com.elmetia.res.R.DrawableRes;
import com.elmetia.res.R.Id;
import com.elmetia.res.R.StringRes;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.plugin.KTPluginError;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainFrameTest extends FrameTestCase {

	@Test
	public void eachTabStartsItsRouterAndShowsItsFirstPage() {
		Dialog frame = openFrame();
		MsgBoxPage home = (MsgBoxPage) top();

		tab(frame, 1).performClick();
		idle();
		assertTrue(top() instanceof TopicMainController);
		assertTrue(home.isDestroyed());
		assertEquals(1, manager().getControllerCount());

		tab(frame, 2).performClick();
		idle();
		assertTrue(top() instanceof LoginPromptController);
		tab(frame, 3).performClick();
		idle();
		assertTrue(top() instanceof LoginPromptController);
		tab(frame, 0).performClick();
		idle();
		assertTrue(top() instanceof MsgBoxPage);
	}

	@Test
	public void badgesFollowNewMessageStatusAndProfileBadgeWaitsForLogin() {
		Dialog frame = openFrame();

		NewMessageStatus.setBadge(1, true);
		NewMessageStatus.setBadge(2, true);
		assertEquals(View.VISIBLE, badge(frame, 0).getVisibility());
		assertEquals(View.GONE, badge(frame, 3).getVisibility());

		NewMessageStatus.setBadge(1, false);
		assertEquals(View.GONE, badge(frame, 0).getVisibility());
	}

	@Test
	public void loggedInTheProfileTabShowsTheUsersPageAndItsIconTheAvatar() {
		startSdk();
		register("hunter", "secret1");
		Dialog frame = openFrame();
		ImageView icon = (ImageView) ((ViewGroup) tab(frame, 3)).getChildAt(0);

		// the circled avatar replaces the logged-out icon
		await(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() != DrawableRes.nav_profile);
		tab(frame, 3).performClick();
		idle();

		assertTrue(top() instanceof ProfilePage);
	}

	@Test
	public void expiredTokenToastsAndSelectsTheProfileTab() {
		openFrame();

		NotificationCenter.postNotificationByName("com.elmetia.notification.usertoken.expired");
		idle();

		assertEquals(activity.getString(StringRes.user_token_expired), ShadowToast.getTextOfLatestToast());
		assertTrue(top() instanceof LoginPromptController);
	}

	@Test
	public void integrationWarningOpensTheReportOnlyWithItsFeature() {
		ArrayList<KTPluginError> errors = new ArrayList<KTPluginError>();
		errors.add(new KTPluginError(1, "no activity declared"));
		AppContext.getIntegrationErrors().put("sns", errors);
		assertEquals(View.GONE, openFrame().findViewById(Id.integration_warning_button).getVisibility());
		MainFrameLauncher.close();

		LanvotecFeatureManager.features = 16384;
		View warning = openFrame().findViewById(Id.integration_warning_button);
		assertEquals(View.VISIBLE, warning.getVisibility());
		warning.performClick();

		assertTrue(top() instanceof ModelPageController);
		String report = ((TextView) top().getRootView().findViewById(Id.text_content)).getText().toString();
		assertTrue(report, report.contains("sns") && report.contains("no activity declared"));
	}

	private static View badge(Dialog frame, int index) {
		return ((ViewGroup) tab(frame, index)).getChildAt(1);
	}
}
