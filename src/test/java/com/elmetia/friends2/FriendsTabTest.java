/*
 * Drives the friends tab end to end on the test server that FrameTestCase provides. Users are
 * registered, logged in and made friends through the real login and friend APIs. The tab is then
 * opened, and the checks look at the controller on top of the frame stack and at its list rows.
 * Results arrive later, so most checks poll with await until a condition holds. Login state is
 * global, so the order of register, logout and login calls decides whose data each step sees.
 */
package com.elmetia.friends2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetia.authui.LoginPage;
import com.elmetia.core.ItemAdapter;
import com.elmetia.core.overlay.FrameTestCase;
import com.elmetia.core.overlay.MainFrameLauncher;
import com.elmetia.d.share.TopicDetailController;
import com.elmetia.d.topic.TopicApi;
import com.elmetia.friends.FriendRecommendSettings;
import com.elmetia.friends.api.FriendApi;
import com.elmetia.login.LoginManager;
import com.elmetia.model.User;
import com.elmetia.open.KTFriendship;
import com.elmetia.profile.ProfilePage;
import com.elmetia.response.ActionsResponse;
import com.elmetia.response.RequestsResponse;
import com.elmetia.tools.Tools;

import java.util.ArrayList;

import mobi.zendanix.mzw.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FriendsTabTest extends FrameTestCase {

    @Test
    public void theFriendsTabPromptsALoginThenShowsTheEmptyPageOrTheFeedAndOpensPendingPages() {
        // With nobody logged in, the tab shows a login prompt with the friends tip text, and its
        // button hands over to the login page.
        startSdk();
        openFriends();
        assertTrue(top() instanceof LoginPromptController);
        assertEquals(activity.getString(R.string.loginTipsFriends), ((TextView) view(R.id.loginTips)).getText().toString());
        view(R.id.loginButton).performClick();
        assertTrue(top() instanceof LoginPage);

        // Bob's id is kept so hunter can ask him later. Bob is logged out so that registering
        // hunter makes hunter the current user.
        String bob = register("bob", "secret1").getUserId();
        LoginManager.logout();
        register("hunter", "secret1");
        openFriends();
        // Hunter has no friends yet, so the tab lands on the empty page rather than the feed.
        await(() -> top() instanceof EmptyFriendsController);
        view(R.id.add_friends_button).performClick();
        idle();
        await(() -> top() instanceof RecommendController);

        // befriend ends with hunter logged in again, now with bob as a friend.
        befriend("bob", bob);
        KTFriendship.showFriendRequestsView();
        idle();
        await(() -> top() instanceof RequestListController);
        top().onBack(activity);
        // The page under the request list is now the feed, not the empty page.
        assertTrue(top() instanceof HomeFeedController);
    }

    @Test
    public void theFeedShowsTheFriendsTopicsAndRepliesAndOpensTheirUsersAndTopics() {
        // Bob is the one logged in here, so the topic and the reply below are his.
        hunterAndBobAsFriends();
        Answer topic = new Answer();
        TopicApi.createTopic("bob's catch", 1, null, topic);
        // The new topic's id comes back in the answer's JSON model and ties the reply to that
        // topic.
        long topicId = ((JSONObject) topic.await().model).optLong("topic_id");
        Answer reply = new Answer();
        TopicApi.createReply("and another", null, topicId, reply);
        reply.await();
        login("hunter");

        openFriends();
        // The two rows are bob's topic and his reply. The reply, being newer, is row 0.
        await(() -> top() instanceof HomeFeedController && rows(R.id.feedList) == 2);
        assertEquals(View.GONE, view(R.id.feedEmptyText).getVisibility());
        View newest = row(R.id.feedList, 0);
        assertEquals("and another", ((TextView) newest.findViewById(R.id.feed_content)).getText().toString());
        // Tapping the actor opens that user's profile, and tapping the content opens the topic.
        newest.findViewById(R.id.feed_actor).performClick();
        assertTrue(top() instanceof ProfilePage);
        top().onBack(activity);
        row(R.id.feedList, 1).findViewById(R.id.feed_content).performClick();
        assertTrue(top() instanceof TopicDetailController);
        top().onBack(activity);

        // With the server stopped, a refresh fails and the failure shows as a toast with the
        // default error text.
        server.stop();
        ((HomeFeedController) top()).onRefresh();
        await(() -> activity.getString(R.string.defaultError).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loadMoreShowsTheFeedsLaterPagesToItsEnd() {
        hunterAndBobAsFriends();
        // 65 topics give two pages of 30 and a last page of 5, which is why the counts go 30, 60,
        // 65.
        for (int i = 0; i < 65; i++) {
            Answer topic = new Answer();
            TopicApi.createTopic("catch " + i, 1, null, topic);
            topic.await();
        }
        login("hunter");

        openFriends();
        await(() -> top() instanceof HomeFeedController && rows(R.id.feedList) == 30);
        ListView list = (ListView) view(R.id.feedList);
        // The scroll listener is called as if the whole list were visible: first visible 0, with
        // the visible and total counts both equal to the current count. That is the list's end, so
        // the next page is fetched.
        shadowOf(list).getOnScrollListener().onScroll(list, 0, list.getCount(), list.getCount());
        await(() -> rows(R.id.feedList) == 60);
        shadowOf(list).getOnScrollListener().onScroll(list, 0, list.getCount(), list.getCount());
        await(() -> rows(R.id.feedList) == 65);
        // After the short last page, no footer is left on the list.
        assertEquals(0, list.getFooterViewsCount());

        // a page that does not say how many were asked for is the last one
        ActionsResponse page = new ActionsResponse();
        page.parse(new JSONObject(), null);
        assertEquals(0, page.getTotal());
    }

    @Test
    public void recommendedUsersAreTickedAndTheTickedOnesGetFriendRequests() {
        startSdk();
        register("carol", "secret1");
        LoginManager.logout();
        register("dave", "secret1");
        LoginManager.logout();
        register("hunter", "secret1");
        // The recorder counts notifications of that name, so the test can wait for the send to
        // finish.
        Recorder complete = observe("com.elmetia.notification.friend.recommend.complete");
        FriendRecommendSettings.openAddFriendsPage();
        idle();
        await(() -> top() instanceof RecommendController && rows(R.id.recommendList) == 2);
        View send = view(R.id.sendRequestsButton);
        // Sending is enabled before any tap, and unticking both rows disables it, so the rows
        // start ticked.
        assertTrue(send.isEnabled());
        CheckBox first = (CheckBox) row(R.id.recommendList, 0).findViewById(R.id.recommend_check);
        CheckBox second = (CheckBox) row(R.id.recommendList, 1).findViewById(R.id.recommend_check);
        first.performClick();
        second.performClick();
        assertFalse(send.isEnabled());
        // Ticking the first row again sends a request to that user only. Later, carol has one
        // request and dave none, so carol is row 0.
        first.performClick();
        assertTrue(send.isEnabled());
        send.performClick();
        await(() -> complete.count == 1);
        // After sending, the page gives way to the empty friends page, because hunter still has no
        // friends.
        assertTrue(top() instanceof EmptyFriendsController);

        // requests() lists the incoming requests of whoever is logged in, so logging in as each
        // user shows who got one.
        login("carol");
        assertEquals(1, requests().size());
        login("dave");
        assertEquals(0, requests().size());
    }

    @Test
    public void requestsAreAcceptedOrIgnoredUntilNoneIsLeftAndTheFeedShowsTheNewFriend() {
        startSdk();
        String hunter = register("hunter", "secret1").getUserId();
        LoginManager.logout();
        register("bob", "secret1");
        // Bob asks hunter and posts a topic, while carol only asks. The single feed row at the end
        // shows that the accepted row 0 was bob's.
        ask(hunter);
        Answer topic = new Answer();
        TopicApi.createTopic("bob's catch", 1, null, topic);
        topic.await();
        LoginManager.logout();
        register("carol", "secret1");
        ask(hunter);
        login("hunter");
        // The unread request count is set by hand to match the two requests. Each accept or ignore
        // lowers it by one: 2, then 1, then 0.
        Tools.setNewRequestCount(activity, 2);

        KTFriendship.showFriendRequestsView();
        idle();
        await(() -> top() instanceof RequestListController && rows(R.id.requestList) == 2);
        row(R.id.requestList, 0).findViewById(R.id.request_accept).performClick();
        await(() -> rows(R.id.requestList) == 1);
        assertEquals(activity.getString(R.string.requestAccepted), ShadowToast.getTextOfLatestToast());
        assertEquals(1, Tools.getNewRequestCount(activity));
        row(R.id.requestList, 0).findViewById(R.id.request_ignore).performClick();
        // Handling the last request makes the page leave on its own.
        await(() -> !(top() instanceof RequestListController));
        assertEquals(0, Tools.getNewRequestCount(activity));
        assertEquals(0, requests().size());

        openFriends();
        await(() -> top() instanceof HomeFeedController && rows(R.id.feedList) == 1);
    }

    @Test
    public void ignoringAllRequestsAsksFirstAndLeavesThePage() {
        startSdk();
        String hunter = register("hunter", "secret1").getUserId();
        LoginManager.logout();
        register("bob", "secret1");
        ask(hunter);
        login("hunter");
        Tools.setNewRequestCount(activity, 1);
        KTFriendship.showFriendRequestsView();
        idle();
        await(() -> top() instanceof RequestListController && rows(R.id.requestList) == 1);
        // The title bar's right button asks for confirmation first. The dialog's positive button
        // ignores every request and closes the page.
        view(R.id.titlebar_right_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !(top() instanceof RequestListController));
        assertEquals(0, Tools.getNewRequestCount(activity));
        assertEquals(0, requests().size());
    }

    private void openFriends() {
        // Posts an intent that shows the frame on the module with that number. idle runs it, so
        // callers can check top() at once.
        MainFrameLauncher.postShow(new Intent().putExtra("target-module", 1002));
        idle();
    }

    private void login(String nickname) {
        // Logs out whoever is current and logs in by nickname with the password every test
        // registers with, then waits for the answer to report done.
        LoginManager.logout();
        LoginAnswer answer = new LoginAnswer();
        LoginManager.loginWithEmail(nickname, "secret1", answer);
        await(() -> answer.done);
    }

    /** "hunter" and "bob" made friends, with bob logged in. */
    private void hunterAndBobAsFriends() {
        startSdk();
        String bob = register("bob", "secret1").getUserId();
        LoginManager.logout();
        register("hunter", "secret1");
        befriend("bob", bob);
        login("bob");
    }

    /** The logged-in user asks the user for friendship. */
    private static void ask(String userId) {
        Answer sent = new Answer();
        FriendApi.sendFriendRequest(userId, sent);
        assertTrue(sent.await().success);
    }

    /** The logged-in user and another ask each other, which makes them friends. */
    private void befriend(String nickname, String userId) {
        // The current user is captured before switching accounts, so its id and nickname are still
        // known. Asks in both directions make the friendship, and the last login gives the account
        // back to the caller.
        User me = LoginManager.getCurrentUser();
        ask(userId);
        login(nickname);
        ask(me.userId);
        login(me.nickname);
    }

    private static ArrayList<?> requests() {
        Answer list = new Answer();
        FriendApi.listFriendRequests(0, 200, 0, list);
        // Returns the friend requests of the logged-in user, taken from the answer's model.
        return ((RequestsResponse) list.await().model).getRequests();
    }

    private static View view(int id) {
        // Looks only inside the top controller's root view, so an id resolves on the page shown
        // now.
        return top().getRootView().findViewById(id);
    }

    private static int rows(int listId) {
        ItemAdapter adapter = ItemAdapter.from((ListView) view(listId));
        // A list with no ItemAdapter yet counts as empty, so await conditions can poll before the
        // adapter is set.
        return adapter == null ? 0 : adapter.getCount();
    }

    private static View row(int listId, int index) {
        ListView list = (ListView) view(listId);
        // Builds the row view from the adapter with no view to reuse, so the row exists whether or
        // not the list has laid it out.
        return ItemAdapter.from(list).getView(index, null, list);
    }
}
