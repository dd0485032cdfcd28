/*
 * Drives the adapter's static entry points against the test server. Answers are read from the
 * events ShadowLanvotecAdapter records, or from UnityPlayer messages when a Unity receiver is
 * named. Each test waits on an event code with awaitEvent. Setup and teardown reset static
 * listeners, the owner activity and the overlay so that state does not carry into the next test.
 */
package com.elmetia.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elmetia.authui.LoginPage;
import com.elmetia.core.overlay.MainFrameLauncher;
import com.elmetia.d.share.ShareHelper;
import com.elmetia.friends2.RequestListController;
import com.elmetia.login.LoginManager;
import com.elmetia.net.request.KTNetwork;
import com.elmetia.res.R.Id;
import com.elmetia.server.ServerTestCase;
import com.unity3d.player.UnityPlayer;

import mobi.zendanix.mzw.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The calls the native game (or Unity) makes into LanvotecAdapter, and what comes back to it.
 */
public class LanvotecAdapterTest extends ServerTestCase {

    /**
     * Wipes listeners, recorded events and Unity messages left by an earlier test, then binds the
     * test activity as the adapter's owner.
     */
    @Before
    public void nativeGame() throws Exception {
        forgetListeners();
        ShadowLanvotecAdapter.events.clear();
        UnityPlayer.messages.clear();
        LanvotecAdapter.setOwnerActivity(activity);
    }

    /**
     * Closes the overlay and idles the main looper so the close runs before listeners and the
     * owner activity are reset; UnityPlayer.currentActivity is cleared in case a test left it set.
     */
    @After
    public void closeFrame() throws Exception {
        MainFrameLauncher.close();
        idle();
        forgetListeners();
        UnityPlayer.currentActivity = null;
        LanvotecAdapter.setOwnerActivity(null);
    }

    /** One game's listeners are not the next one's. */
    private static void forgetListeners() throws Exception {
        // Nulls each static field of ElmeTia and KTAccountManager whose type is nested in that
        // same class; getDeclaringClass is null for top-level types, so fields of types such as
        // String are left alone.
        for (Class<?> facade : new Class<?>[] {ElmeTia.class, KTAccountManager.class}) {
            for (Field field : facade.getDeclaredFields()) {
                if (field.getType().getDeclaringClass() == facade) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    @Test
    public void accountCallsAnswerTheGame() {
        startSdk();
        LanvotecAdapter.setLoginStatusChangedListener(null, null);
        // A game-user login answers twice, with event 103 for the login and event 100 for the
        // status change, both carrying the same user.
        LanvotecAdapter.loginWithGameUser("g-7", null, null);
        // Index 1 holds the success flag, index 2 the event's data and index 4 its KTError, in the
        // shadow's layout.
        KTUser user = (KTUser) awaitEvent(103)[2];
        assertEquals("g-7", user.getGameUserId());
        assertEquals(user.getUserId(), ((KTUser) awaitEvent(100)[2]).getUserId());
        assertTrue(LanvotecAdapter.isLoggedIn());
        assertEquals(user.getUserId(), LanvotecAdapter.currentAccount().getUserId());

        // Renaming answers with event 104 and posts one nickname-changed notification; the profile
        // fetched after it already has the new name.
        Recorder renamed = observe("com.elmetia.notification.account.nickname.changed");
        LanvotecAdapter.setNickName("hunter", null, null);
        assertEquals("hunter", ((KTUser) awaitEvent(104)[2]).getNickname());
        assertEquals(1, renamed.count);
        LanvotecAdapter.userProfile(user.getUserId(), null, null);
        assertEquals("hunter", ((KTUser) awaitEvent(101)[2]).getNickname());

        // Cleared because awaitEvent would otherwise be satisfied at once by the earlier event
        // 101.
        ShadowLanvotecAdapter.events.clear();
        LanvotecAdapter.userProfile("99", null, null);
        Object[] unknown = awaitEvent(101);
        // An unknown id fails: the flag is false, the requested id is echoed as data, and the
        // error code is 150301.
        assertEquals(Arrays.asList(false, "99", 150301), Arrays.asList(unknown[1], unknown[2], ((KTError) unknown[4]).code));

        // Logging out reports event 100 with success and no user, after which no account remains.
        LanvotecAdapter.logout();
        Object[] loggedOut = awaitEvent(100);
        assertEquals(true, loggedOut[1]);
        assertNull(loggedOut[2]);
        assertFalse(LanvotecAdapter.isLoggedIn());
        assertNull(LanvotecAdapter.currentAccount());
    }

    @Test
    public void theLoginViewReportsItsCancelAndItsLogin() {
        startSdk();
        // Registers an account and logs it out so the login view has credentials to accept.
        register("hunter", "secret1");
        LoginManager.logout();

        // The login view puts LoginPage on top of the overlay's controller stack; dismissing it
        // without a login reports event 102 as a failure with a non-empty error description.
        LanvotecAdapter.showLoginView(true, null, null);
        idle();
        assertTrue(MainFrameLauncher.getControllerManager().peek() instanceof LoginPage);
        LanvotecAdapter.dismiss();
        Object[] cancelled = awaitEvent(102);
        assertEquals(false, cancelled[1]);
        assertTrue(((KTError) cancelled[4]).description.length() > 0);

        ShadowLanvotecAdapter.events.clear();
        LanvotecAdapter.showLoginView(false, null, null);
        idle();
        // The second view is filled in and submitted through its own widgets, so its event 102
        // comes from the page's login path.
        View page = MainFrameLauncher.getControllerManager().peek().getRootView();
        ((EditText) page.findViewById(Id.login_email)).setText("hunter");
        ((EditText) page.findViewById(Id.login_password)).setText("secret1");
        page.findViewById(Id.login_button).performClick();
        Object[] loggedIn = awaitEvent(102);
        assertEquals(true, loggedIn[1]);
        assertEquals("hunter", ((KTUser) loggedIn[2]).getNickname());

        // logged in, the view closed without a login answers with the user
        ShadowLanvotecAdapter.events.clear();
        LanvotecAdapter.showLoginView(true, null, null);
        idle();
        MainFrameLauncher.getControllerManager().goBack(activity);
        assertEquals("hunter", ((KTUser) awaitEvent(102)[2]).getNickname());

        // without network the view opens nothing and is cancelled at once
        LanvotecAdapter.dismiss();
        idle();
        ShadowLanvotecAdapter.events.clear();
        // Removing the active network info makes the device look offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LanvotecAdapter.showLoginView(true, null, null);
        idle();
        assertEquals(false, awaitEvent(102)[1]);
    }

    @Test
    public void friendRequestsBothWaysMakeFriends() {
        startSdk();
        KTUser ann = register("ann", "secret1");
        KTUser bob = register("bob", "secret1");
        // Bob, registered last, is the current user; his request to both ids answers event 201
        // with the string "1" as data.
        LanvotecAdapter.sendFriendRequests(new ArrayList<>(Arrays.asList(ann.getUserId(), bob.getUserId())), 2, null, null);
        assertEquals("1", awaitEvent(201)[2]);

        LoginAnswer again = new LoginAnswer();
        LoginManager.loginWithEmail("ann", "secret1", again);
        await(() -> again.done);
        // A request alone makes no friendship: Ann's list stays empty until she requests Bob in
        // turn.
        LanvotecAdapter.friendList(null, null);
        assertEquals(0, ((ArrayList<?>) awaitEvent(200)[2]).size());
        ShadowLanvotecAdapter.events.clear();
        LanvotecAdapter.sendFriendRequests(new ArrayList<>(Arrays.asList(bob.getUserId())), 1, null, null);
        awaitEvent(201);
        LanvotecAdapter.friendList(null, null);
        @SuppressWarnings("unchecked")
        ArrayList<KTUser> friends = (ArrayList<KTUser>) awaitEvent(200)[2];
        assertEquals("bob", friends.get(0).getNickname());

        // The requests view opens asynchronously, so the wait covers both the manager appearing
        // and the controller reaching the top.
        LanvotecAdapter.showFriendRequestsView();
        await(() -> MainFrameLauncher.getControllerManager() != null
                && MainFrameLauncher.getControllerManager().peek() instanceof RequestListController);
    }

    @Test
    public void aReportedScoreRanksInTheBoardsThatFollow() throws Exception {
        startSdk();
        // Ann reports 300, then Bob reports 500 and 200; the page checks below show the board
        // keeping Bob's 500.
        register("ann", "secret1");
        reportScore(300);
        register("bob", "secret1");
        reportScore(500);
        reportScore(200);

        // With a Unity activity set and a receiver object and method named, the answer arrives as
        // a Unity message with what 302 and the request's score and board id, not as a native
        // event.
        UnityPlayer.currentActivity = activity;
        LanvotecAdapter.setOwnerActivity(activity);
        LanvotecAdapter.reportScore(400, "b1", "Game", "OnScore");
        JSONObject reported = awaitUnity();
        assertEquals(302, reported.getInt("what"));
        assertEquals(400, reported.getJSONObject("requestInfo").getLong("score"));
        assertEquals("b1", reported.getJSONObject("requestInfo").getString("leaderboardId"));
        // Restores the native route for the calls that follow.
        UnityPlayer.currentActivity = null;
        LanvotecAdapter.setOwnerActivity(activity);

        // Page 0 of size 1 over two players: Bob leads with 500, so the total is 2, his rank is 1,
        // the next cursor is "1" and the previous cursor is empty.
        LanvotecAdapter.globalLeaderboard("b1", 0, 1, null, null);
        KTLeaderboardPaginator first = (KTLeaderboardPaginator) awaitEvent(301)[2];
        assertEquals(Arrays.asList(2, 1, "500", "1", ""), Arrays.asList(first.getTotal(), first.getMyRank(),
                first.getUsers().get(0).getScore(), first.getNextCursor(), first.getPreviousCursor()));
        ShadowLanvotecAdapter.events.clear();
        // Page 1 holds Ann at rank 2; as the last page it has no next cursor and points back to
        // "0".
        LanvotecAdapter.gameLeaderboard("b1", 1, 1, null, null);
        KTLeaderboardPaginator second = (KTLeaderboardPaginator) awaitEvent(301)[2];
        KTUser ann = second.getUsers().get(0);
        assertEquals(Arrays.asList("ann", 2L, "", "0"), Arrays.asList(ann.getNickname(), ann.getRank(),
                second.getNextCursor(), second.getPreviousCursor()));
        // No friendship was made, so the friends board has one entry, Bob himself.
        LanvotecAdapter.friendsLeaderboard("b1", 0, 10, null, null);
        KTLeaderboardPaginator friends = (KTLeaderboardPaginator) awaitEvent(300)[2];
        assertEquals(1, friends.getTotal());
        assertEquals("bob", friends.getUsers().get(0).getNickname());

        // Logged out, the friends board fails; through Unity this arrives as what 1000, with error
        // code 11101 in params and the board id echoed in requestInfo.
        LoginManager.logout();
        UnityPlayer.currentActivity = activity;
        LanvotecAdapter.setOwnerActivity(activity);
        LanvotecAdapter.friendsLeaderboard("b1", 0, 10, "Game", "OnBoard");
        JSONObject error = awaitUnity();
        assertEquals(1000, error.getInt("what"));
        assertEquals(11101, error.getJSONObject("params").getInt("code"));
        assertTrue(error.getJSONObject("params").getString("description").length() > 0);
        assertEquals("b1", error.getJSONObject("requestInfo").getString("leaderboardId"));
    }

    @Test
    public void theOverlayTellsTheGameWhatItDoes() {
        // The three overlay listeners are registered before the SDK starts, so the availability
        // event 4 raised during startup is recorded.
        LanvotecAdapter.setOnAvailabilityChangedListener(null, null);
        LanvotecAdapter.setOnAppearListener(null, null);
        LanvotecAdapter.setOnDisappearListener(null, null);
        startSdk();
        assertEquals(true, awaitEvent(4)[1]);
        assertTrue(LanvotecAdapter.isEnabled());

        // Showing the overlay reports event 0 and dismissing it reports event 1.
        LanvotecAdapter.showLanvotecView();
        awaitEvent(0);
        assertTrue(LanvotecAdapter.isShowing());
        LanvotecAdapter.dismiss();
        awaitEvent(1);
        assertFalse(LanvotecAdapter.isShowing());

        // Sharing an image opens the overlay at target module 1001 and leaves the image pending in
        // ShareHelper; the screenshot share leaves a pending screenshot the same way.
        LanvotecAdapter.shareImageToKT("/sdcard/shot.png", "my castle");
        idle();
        assertTrue(LanvotecAdapter.isShowing());
        assertEquals(1001, MainFrameLauncher.getIntent().getIntExtra("target-module", 0));
        assertTrue(ShareHelper.hasPendingShareImage());
        LanvotecAdapter.shareScreenshotToKT("my castle");
        idle();
        assertTrue(ShareHelper.hasPendingScreenshot());

        // The channel id becomes a channel_id parameter on requests built afterwards; it is
        // cleared again at the end of the test.
        LanvotecAdapter.setChannelId("c-9");
        assertEquals("c-9", KTNetwork.createRequest("http://127.0.0.1/", false, null).getParam("channel_id"));
        LanvotecAdapter.setChannelId(null);
    }

    @Test
    public void rewardsClaimedInTheMessageBoxReachTheGame() throws Exception {
        startSdk();
        register("hunter", "secret1");
        // The server holds one reward message with gold 100 and gem 2; the rewards listener is set
        // before the overlay opens.
        server.addRewardMessage(new String[] {"gold", "gem"}, new long[] {100, 2});
        LanvotecAdapter.setOnDispatchRewardsListener(null, null);
        LanvotecAdapter.showLanvotecView();
        // A one-element array lets the polling lambda hand the found ListView out, since a lambda
        // may only capture effectively final locals.
        final ListView[] list = new ListView[1];
        await(() -> {
            View frame = MainFrameLauncher.getFrameView();
            list[0] = frame == null ? null : (ListView) frame.findViewById(R.id.msgbox_list);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 0;
        });
        // Clicking the first row's message button claims the rewards, which arrive as event 2 in
        // the message's order.
        list[0].getAdapter().getView(0, null, list[0]).findViewById(R.id.message_button).performClick();
        @SuppressWarnings("unchecked")
        ArrayList<KTRewardItem> rewards = (ArrayList<KTRewardItem>) awaitEvent(2)[2];
        assertEquals(Arrays.asList("gold", 100L, "gem", 2L), Arrays.asList(rewards.get(0).getTypeId(),
                rewards.get(0).getValue(), rewards.get(1).getTypeId(), rewards.get(1).getValue()));
    }

    /**
     * Reports a score through the native route and checks that event 302 echoes success, board id
     * b1 and the score in slot 3; events are cleared first so an earlier 302 cannot satisfy the
     * wait.
     */
    private void reportScore(long score) {
        ShadowLanvotecAdapter.events.clear();
        LanvotecAdapter.reportScore(score, "b1", null, null);
        Object[] reported = awaitEvent(302);
        assertEquals(Arrays.asList(true, "b1", score), Arrays.asList(reported[1], reported[2], reported[3]));
    }

    /** The last event of this code the native game received, once it has come. */
    private static Object[] awaitEvent(final int what) {
        // Each poll rescans the whole list and keeps the last match, so an older event with the
        // same code satisfies the wait at once; callers clear the list when a code recurs.
        final Object[][] found = new Object[1][];
        await(() -> {
            for (Object[] event : ShadowLanvotecAdapter.events) {
                if ((Integer) event[0] == what) {
                    found[0] = event;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The message Unity received: {"what":…,"params":…,"requestInfo":…}. */
    private static JSONObject awaitUnity() throws Exception {
        await(() -> !UnityPlayer.messages.isEmpty());
        // Takes the oldest message and parses the text after its first colon as JSON; everything
        // before that colon is dropped.
        String message = UnityPlayer.messages.remove(0);
        return new JSONObject(message.substring(message.indexOf(':') + 1));
    }

    private static void idle() {
        // Runs the tasks queued on the main looper so posted UI work finishes before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
