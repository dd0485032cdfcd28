/*
 * Tests LoginManager's account state against a test server. Registering logs the user in and fires
 * a login status notification. The current user survives a save and reload, and logout clears it
 * and fires the notification again. A wrong password fails with an error code and text, and a game
 * user login returns the same user each time and stores how it logged in.
 */
package com.elmetia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elmetia.open.KTAccountManager;
import com.elmetia.open.KTError;
import com.elmetia.open.KTUser;
import com.elmetia.server.ServerTestCase;

import mobi.zendanix.mzw.R;

import org.junit.Test;

public class LoginManagerTest extends ServerTestCase {

    @Test
    public void aRegisteredUserStaysLoggedInUntilLogoutAndLogsInAgain() throws Exception {
        startSdk();
        Recorder status = observe("elmetia.notification.account.loginstatuschanged");
        KTUser registered = register("hunter", "secret1");
        assertEquals("hunter", registered.getNickname());
        assertTrue(LoginManager.isLoggedIn());
        // Registering counts as the first login status change.
        assertEquals(1, status.count);

        String token = LoginManager.getCurrentUser().userToken;
        LoginManager.getCurrentUser().friendCount = 3;
        LoginManager.getCurrentUser().lastLikeDate = 1400000000L;
        LoginManager.saveCurrentUser(app);
        // Clearing the static field by reflection makes loadCurrentUser restore only what
        // saveCurrentUser stored, including the changed friend count and like date.
        setStatic(LoginManager.class, "currentUser", null);
        LoginManager.loadCurrentUser(app);
        assertEquals(token, LoginManager.getCurrentUser().userToken);
        assertEquals(3, LoginManager.getCurrentUser().friendCount);
        assertEquals(1400000000L, LoginManager.getCurrentUser().lastLikeDate);

        LoginManager.logout();
        assertEquals(2, status.count);
        LoginManager.loadCurrentUser(app);
        // Reloading after logout finds no user, so logout also clears the saved one.
        assertFalse(LoginManager.isLoggedIn());

        LoginAnswer wrong = new LoginAnswer();
        LoginManager.loginWithEmail("hunter", "secret2", wrong);
        await(() -> wrong.done);
        assertFalse(wrong.success);
        assertEquals(150202, wrong.error.code);
        // The error's description is the app's string for that same code.
        assertEquals(app.getString(R.string.s_kt_error_code_150202), wrong.error.description);
        assertFalse(LoginManager.isLoggedIn());

        LoginAnswer again = new LoginAnswer();
        LoginManager.loginWithEmail("hunter", "secret1", again);
        await(() -> again.done);
        assertEquals(registered.getUserId(), again.user.getUserId());
        assertTrue(LoginManager.isLoggedIn());
    }

    @Test
    public void aGameUserLogsInAsTheSameUserAndTheWayIsKept() {
        startSdk();
        // Each login writes its user into its own slot of the array, because the anonymous
        // listener needs a final index n to capture.
        final KTUser[] users = new KTUser[2];
        for (int i = 0; i < users.length; i++) {
            final int n = i;
            LoginManager.loginWithGameUser("g-42", new KTAccountManager.KTGameUserLoginListener() {
                @Override
                public void onLoginResult(boolean isSuccess, String gameUserId, KTUser user, KTError error) {
                    users[n] = user;
                }
            });
            await(() -> users[n] != null);
        }
        assertEquals("g-42", users[0].getGameUserId());
        assertEquals(users[0].getUserId(), users[1].getUserId());
        assertTrue(LoginManager.isLoggedIn());
        // LoginInfo.load reads what the last login saved: its type and the game user id.
        LoginInfo info = LoginInfo.load(app);
        assertEquals(4, info.type);
        assertEquals("g-42", info.gameUserId);
    }
}
