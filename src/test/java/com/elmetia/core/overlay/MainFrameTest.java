/*
 * Tests the frame's nav tabs and their badges. Each tab click is expected to replace the page
 * stack with that tab's first page. When no one is logged in, the friends and profile tabs show a
 * login prompt. One test has a second user reply, like and send a friend request. It then resumes
 * the game and checks that the new-message flags, the tab badges and the game's activity status
 * light up and go out as each page is seen. Other tests cover the logged-in profile tab, an
 * expired-token notification, and the integration-warning button, which depends on a feature
 * value.
 */
package com.elmetia.core.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetia.core.AppContext;
import com.elmetia.core.NewMessageStatus;
import com.elmetia.d.share.TopicMainController;
import com.elmetia.d.topic.TopicApi;
import com.elmetia.friends.api.FriendApi;
import com.elmetia.friends2.LoginPromptController;
import com.elmetia.friends2.RequestListController;
import com.elmetia.login.LoginManager;
import com.elmetia.msgbox.MsgBoxPage;
import com.elmetia.profile.ProfilePage;
import com.elmetia.open.KTFriendship;
import com.elmetia.open.LanvotecAdapter;
import com.elmetia.open.LanvotecFeatureManager;
import com.elmetia.open.ShadowLanvotecAdapter;
import com.elmetia.res.R.DrawableRes;
import com.elmetia.res.R.Id;
import com.elmetia.res.R.StringRes;
import com.elmetia.tools.Tools;
import com.fenberix.monsterhunter.GameTestSupport;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.plugin.KTPluginError;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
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
		// Switching tabs leaves a single controller, so the previous tab's pages do not stay
		// underneath.
		assertEquals(1, manager().getControllerCount());

		tab(frame, 2).performClick();
		idle();
		// No user is registered in this test, so both the friends tab and the profile tab open the
		// login prompt.
		assertTrue(top() instanceof LoginPromptController);
		tab(frame, 3).performClick();
		idle();
		assertTrue(top() instanceof LoginPromptController);
		tab(frame, 0).performClick();
		idle();
		assertTrue(top() instanceof MsgBoxPage);
	}

	@Test
	public void whatIsNewWhenTheGameResumesLightsTheBadgesUntilTheirPagesAreSeen() throws Exception {
		startSdk();
		String alice = register("alice", "secret1").getUserId();
		String[] topics = new String[2];
		for (int i = 0; i < 2; i++) {
			Answer created = new Answer();
			TopicApi.createTopic("topic " + i, 1, null, created);
			topics[i] = ((JSONObject) created.await().model).getString("topic_id");
		}
		register("bob", "secret1");
		// There is one answer per call bob makes: a reply and a like on the first topic, a like on
		// the second, and a friend request to alice. Awaiting all four puts them on the server
		// before alice logs back in.
		Answer[] bob = { new Answer(), new Answer(), new Answer(), new Answer() };
		TopicApi.createReply("nice", null, Long.parseLong(topics[0]), bob[0]);
		TopicApi.likeTopic(topics[0], bob[1]);
		TopicApi.likeTopic(topics[1], bob[2]);
		FriendApi.sendFriendRequest(alice, bob[3]);
		for (Answer answer : bob) {
			answer.await();
		}
		server.addMessage("News", "welcome", "");
		LoginAnswer login = new LoginAnswer();
		LoginManager.loginWithEmail("alice", "secret1", login);
		await(() -> login.done);
		LanvotecAdapter.setOnActivityStatusChangedListener(null, null);

		GameTestSupport.startGame();
		// Each flag is polled on its own, because the resumed game sets them asynchronously.
		for (int flag : new int[] { 1, 4, 8, 16 }) {
			await(() -> NewMessageStatus.hasNewMessage(flag));
		}
		assertEquals(true, activityStatus());
		assertEquals(1, Tools.getNewRequestCount(app));
		// The frame opens with target module 1003, and the steps that follow read profile-page
		// views from the top controller.
		MainFrameLauncher.postShow(new Intent().putExtra("target-module", 1003));
		idle();
		Dialog frame = ShadowDialog.getLatestDialog();
		View profile = top().getRootView();
		// Tabs 0, 2 and 3 are expected to carry lit badges. Tab 1 is not checked.
		for (int tab : new int[] { 0, 2, 3 }) {
			assertEquals(View.VISIBLE, badge(frame, tab).getVisibility());
		}
		assertEquals(View.VISIBLE, profile.findViewById(Id.newBadge).getVisibility());
		assertEquals(View.VISIBLE, profile.findViewById(Id.likeNewBadge).getVisibility());

		// Seeing the topics page clears its own badge, but the profile tab badge stays lit until
		// the likes page has been seen too.
		profile.findViewById(Id.topicButton).performClick();
		manager().goBack(activity);
		assertEquals(View.GONE, profile.findViewById(Id.newBadge).getVisibility());
		assertEquals(View.VISIBLE, badge(frame, 3).getVisibility());
		profile.findViewById(Id.likeButton).performClick();
		manager().goBack(activity);
		assertEquals(View.GONE, profile.findViewById(Id.likeNewBadge).getVisibility());
		assertEquals(View.GONE, badge(frame, 3).getVisibility());
		tab(frame, 0).performClick();
		idle();
		assertEquals(View.GONE, badge(frame, 0).getVisibility());
		// Opening friend requests through KTFriendship is expected to clear the friends tab badge
		// and to set the game's activity status to false.
		KTFriendship.showFriendRequestsView();
		await(() -> top() instanceof RequestListController);
		assertEquals(View.GONE, badge(ShadowDialog.getLatestDialog(), 2).getVisibility());
		assertEquals(false, activityStatus());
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
		// With features at 0, the warning button stays hidden even though an integration error is
		// recorded.
		assertEquals(View.GONE, openFrame().findViewById(Id.integration_warning_button).getVisibility());
		// The frame is closed so that the second openFrame opens it again under the new feature
		// value.
		MainFrameLauncher.close();

		LanvotecFeatureManager.features = 16384;
		View warning = openFrame().findViewById(Id.integration_warning_button);
		assertEquals(View.VISIBLE, warning.getVisibility());
		warning.performClick();

		assertTrue(top() instanceof ModelPageController);
		String report = ((TextView) top().getRootView().findViewById(Id.text_content)).getText().toString();
		assertTrue(report, report.contains("sns") && report.contains("no activity declared"));
	}

	/** What the game's activity-status listener was last told. */
	private static Object activityStatus() {
		// Idling first runs any posted listener calls, so they are recorded before the events are
		// read.
		idle();
		Object told = null;
		for (Object[] event : ShadowLanvotecAdapter.events) {
			// Only events whose first element is 3 count, and their second element is kept. The
			// last such event wins, so the result is the latest value told, or null if none was
			// told.
			told = (Integer) event[0] == 3 ? event[1] : told;
		}
		return told;
	}

	private static View badge(Dialog frame, int index) {
		// The badge is each tab item's second child. The icon is the first child, as the
		// profile-tab test reads it.
		return ((ViewGroup) tab(frame, index)).getChildAt(1);
	}
}
