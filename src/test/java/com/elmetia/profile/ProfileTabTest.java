/*
 * Exercises the profile tab of the overlay frame against the test server. Tests cover the own
 * profile with its game list and sub-pages, another user's profile with its friend-relation
 * button, the topics and likes pages, and the reaction to the game's logout. Accounts are created
 * with register, and the last one registered is the one acting. Helpers open pages the way the UI
 * does and wait on adapters or labels, since data loads asynchronously.
 */
package com.elmetia.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetia.authui.BaseRegisterController;
import com.elmetia.core.overlay.ErrorHandler;
import com.elmetia.core.overlay.FrameTestCase;
import com.elmetia.d.share.TopicDetailController;
import com.elmetia.d.topic.TopicApi;
import com.elmetia.friends.api.FriendApi;
import com.elmetia.friends2.LoginPromptController;
import com.elmetia.login.LoginManager;
import com.elmetia.model.User;
import com.elmetia.open.KTUser;
import com.elmetia.open.LanvotecAdapter;
import com.elmetia.res.R.Id;
import com.elmetia.res.R.StringRes;
import com.elmetia.response.TopicFeedResponse;
import com.elmetia.widget.HorizontalListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.DialogInterface;

public class ProfileTabTest extends FrameTestCase {

	@Test
	public void ownProfileShowsTheUserAndTheirGamesAndOpensItsPages() throws Exception {
		// The game is added before startup so the profile's game list has one entry; tapping it
		// starts an activity whose data is the game's download URL.
		server.addGame("Monster Hunter", "Hunt together", "http://127.0.0.1/mh.apk");
		startSdk();
		register("hunter", "secret1");
		ProfilePage page = openProfileTab(openFrame());
		View root = page.getRootView();
		final HorizontalListView games = (HorizontalListView) root.findViewById(Id.gameList);
		await(() -> games.getAdapter() != null && games.getAdapter().getCount() == 1);
		assertEquals("hunter", text(root, Id.nickname));

		games.performItemClick(null, 0, 0);
		assertEquals("http://127.0.0.1/mh.apk", shadowOf(activity).getNextStartedActivity().getDataString());

		root.findViewById(com.elmetia.res.R.Id.titlebar_right_button).performClick();
		assertTrue(top() instanceof AccountSettingsPage);
		// Each button opens its page class; going back first returns to the profile, the first
		// time from the settings page opened above.
		int[] buttons = { Id.topicButton, Id.friendsButton, Id.likeButton };
		Class<?>[] pages = { UserTopicsFragment.class, UserFriendsPage.class, UserLikesPage.class };
		for (int i = 0; i < buttons.length; i++) {
			manager().goBack(activity);
			root.findViewById(buttons[i]).performClick();
			assertEquals(pages[i], top().getClass());
		}
	}

	@Test
	public void theGamesLogoutTurnsTheOwnProfileIntoTheLoginPrompt() {
		startSdk();
		register("hunter", "secret1");
		openProfileTab(openFrame());
		// A logout from the game side replaces the open own profile with the login prompt.
		LanvotecAdapter.logout();
		idle();
		assertTrue(top() instanceof LoginPromptController);
	}

	@Test
	public void anotherUsersProfileSendsAFriendRequestThatStaysPending() throws Exception {
		startSdk();
		// Alice, registered second, is the one viewing Bob's profile.
		User bob = user(register("bob", "secret1"));
		register("alice", "secret1");
		Recorder sent = observe("com.elmetia.notification.friend.invitation.sent");
		openFrame();

		TextView action = openProfile(bob);
		assertEquals(activity.getString(StringRes.addFriend), action.getText().toString());
		// The add-friend button sends a request, posts one sent notification and changes to the
		// invitation-sent label.
		action.performClick();
		await(() -> sent.count == 1);
		assertEquals(activity.getString(StringRes.invitationSent), action.getText().toString());

		// the server keeps the request: bob's profile opened again shows it pending
		manager().goBack(activity);
		assertEquals(activity.getString(StringRes.invitationSent), openProfile(bob).getText().toString());
	}

	@Test
	public void aFriendIsListedOnTheFriendsPageAndRemovedFromTheirProfile() throws Exception {
		startSdk();
		KTUser alice = register("alice", "secret1");
		User bob = user(register("bob", "secret1"));
		// Bob asks Alice, then Alice asks Bob back; the two requests make them friends before the
		// friends page opens.
		Answer asked = new Answer();
		FriendApi.sendFriendRequest(alice.getUserId(), asked);
		asked.await();
		login("alice");
		Answer added = new Answer();
		FriendApi.sendFriendRequest(bob.userId, added);
		added.await();
		Recorder deleted = observe("com.elmetia.notification.friend.delete");

		openProfileTab(openFrame()).getRootView().findViewById(Id.friendsButton).performClick();
		final ListView friends = (ListView) top().getRootView().findViewById(Id.LIST_VIEW_ID);
		await(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 1);
		friends.getAdapter().getView(0, null, friends).performClick();
		ProfilePage profile = (ProfilePage) top();
		final TextView action = (TextView) profile.getRootView().findViewById(Id.actionButton);
		// The relation loads asynchronously, so the delete label is awaited before the button is
		// tapped and the dialog confirmed.
		await(() -> activity.getString(StringRes.deleteFriend).equals(action.getText().toString()));

		action.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the deletion notification, the button offers adding again and a toast confirms the
		// removal.
		await(() -> deleted.count == 1);
		assertEquals(activity.getString(StringRes.addFriend), action.getText().toString());
		assertEquals(activity.getString(StringRes.friendDeletedToast), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ownTopicsShowALikedOneAsNewAndATapOpensIt() throws Exception {
		startSdk();
		aliceHasATopicThatBobLiked();

		openProfileTab(openFrame()).getRootView().findViewById(Id.topicButton).performClick();
		final ListView list = (ListView) top().getRootView().findViewById(Id.listView);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		// Alice's topic, liked by Bob, is marked new in her list; tapping the row opens its
		// detail.
		assertEquals(View.VISIBLE, row.findViewById(mobi.zendanix.mzw.R.id.topic_new).getVisibility());
		row.performClick();
		assertTrue(top() instanceof TopicDetailController);

		// A feed response parsed from JSON keeps the time field as given.
		TopicFeedResponse page = new TopicFeedResponse();
		page.parse(new JSONObject().put("time", 1400000000000L), null);
		assertEquals(1400000000000L, page.getTime());
	}

	@Test
	public void anotherUsersTopicsPageSaysWhenThereAreNone() throws Exception {
		startSdk();
		User bob = user(register("bob", "secret1"));
		register("alice", "secret1");
		openFrame();
		openProfile(bob);
		top().getRootView().findViewById(Id.topicButton).performClick();
		final TextView empty = (TextView) top().getRootView().findViewById(Id.emptyText);
		await(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(activity.getString(StringRes.userTopicsEmpty), empty.getText().toString());
	}

	@Test
	public void likesPageListsWhoLikedNewOnesMarkedAndATapOpensTheirProfile() throws Exception {
		startSdk();
		aliceHasATopicThatBobLiked();
		Dialog frame = openFrame();

		ListView likers = openLikes(frame);
		View row = likers.getAdapter().getView(0, null, likers);
		assertEquals("bob", text(row, mobi.zendanix.mzw.R.id.user_nickname));
		// The like is flagged new on first sight; tapping its row opens the liker's profile.
		assertEquals(View.VISIBLE, row.findViewById(mobi.zendanix.mzw.R.id.user_new_badge).getVisibility());
		row.performClick();
		assertTrue(top() instanceof ProfilePage);

		// seen once, the like is no longer new
		tab(frame, 0).performClick();
		likers = openLikes(frame);
		row = likers.getAdapter().getView(0, null, likers);
		assertEquals(View.GONE, row.findViewById(mobi.zendanix.mzw.R.id.user_new_badge).getVisibility());
	}

	/**
	 * Returns once the likes list holds its single row.
	 */
	private ListView openLikes(Dialog frame) {
		openProfileTab(frame).getRootView().findViewById(Id.likeButton).performClick();
		final ListView likers = (ListView) top().getRootView().findViewById(Id.LIST_VIEW_ID);
		await(() -> likers.getAdapter() != null && likers.getAdapter().getCount() == 1);
		return likers;
	}

	private ProfilePage openProfileTab(Dialog frame) {
		tab(frame, 3).performClick();
		idle();
		return (ProfilePage) top();
	}

	/** Someone else's profile, opened the way a row's user opens it; its relation button once known. */
	private TextView openProfile(User user) {
		// Opens the profile through the same handler a row uses, from the controller currently on
		// top.
		ErrorHandler.handleItemAction((BaseRegisterController) top(), user);
		final TextView action = (TextView) top().getRootView().findViewById(Id.actionButton);
		// An empty label means the relation has not loaded yet.
		await(() -> action.getText().length() > 0);
		return action;
	}

	/** Alice posts a topic, Bob likes it, and Alice is logged in again. */
	private void aliceHasATopicThatBobLiked() throws Exception {
		register("alice", "secret1");
		Answer created = new Answer();
		TopicApi.createTopic("my topic", 1, null, created);
		// createTopic's answer model carries the topic_id that likeTopic needs.
		String topicId = ((JSONObject) created.await().model).getString("topic_id");
		register("bob", "secret1");
		Answer liked = new Answer();
		TopicApi.likeTopic(topicId, liked);
		liked.await();
		login("alice");
	}

	/**
	 * Logs in with the name as email and the shared test password, then waits for the answer.
	 */
	private void login(String name) {
		LoginAnswer answer = new LoginAnswer();
		LoginManager.loginWithEmail(name, "secret1", answer);
		await(() -> answer.done);
	}

	private static User user(KTUser registered) {
		// Builds a bare User that holds only the registered id.
		User user = new User();
		user.userId = registered.getUserId();
		return user;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
