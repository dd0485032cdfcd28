/*
 * Gives the game its account calls. Login, logout and status checks go to LoginManager, and
 * AccountApi answers come back as KTUser results. A static observer, registered when the class
 * loads, passes each login-status notification to the one status listener. showLoginView opens the
 * login page in the overlay and keeps its listener in a static field. answerLoginView reads that
 * field and clears it, so the listener is answered at most once: when the page is destroyed, or
 * right away when no controller manager exists.
 */
package com.elmetia.open;

import android.content.Context;
import android.content.Intent;

import com.lanvotec.net.Request;
import com.lanvotec.net.ResponseListener;
import com.lanvotec.notification.NotificationCenter;
import com.elmetia.account.api.AccountApi;
import com.elmetia.authui.LoginPage;
import com.elmetia.core.AppContext;
import com.elmetia.core.overlay.MainFrameLauncher;
import com.elmetia.login.LoginManager;
import com.elmetia.login.LoginSettings;
import com.elmetia.model.User;
import com.elmetia.tools.Tools;
import com.elmetia.widget.ControllerManager;

import java.util.Observable;
import java.util.Observer;

import mobi.zendanix.mzw.R;

/**
 * The game's account calls.
 */
public class KTAccountManager
{
    public interface KTLoginListener
    {
        void onLoginResult(boolean isSuccess, KTUser user, KTError error);
    }

    public interface KTGameUserLoginListener
    {
        void onLoginResult(boolean isSuccess, String gameUserId, KTUser user, KTError error);
    }

    public interface OnLoginStatusChangedListener
    {
        void onLoginStatusChanged(boolean isLogin, KTUser user);
    }

    public interface OnGetUserInfoListener
    {
        void onGetUserInfoResult(boolean isSuccess, String userId, KTUser user, KTError error);
    }

    public interface OnSetNicknameListener
    {
        void onSetNicknameResult(boolean isSuccess, String nickname, KTUser user, KTError error);
    }

    /**
     * This holds one listener only, so setting a new one replaces the old.
     */
    private static OnLoginStatusChangedListener loginStatusListener;
    /** The listener of the login view that is open, until it closes. */
    private static KTLoginListener loginViewListener;

    /**
     * Logins and logouts (LoginManager posts both).
     */
    private static final Observer OBSERVER = new Observer()
    {
        @Override
        public void update(Observable observable, Object data)
        {
            if (loginStatusListener != null)
            {
                // The state is read when the notification arrives, not taken from its data. After
                // a logout, currentAccount gives null.
                loginStatusListener.onLoginStatusChanged(isLoggedIn(), currentAccount());
            }
        }
    };

    /**
     * Answers the login view's listener once: the user logged in, else the cancel error.
     */
    private static void answerLoginView(boolean loggedIn)
    {
        KTLoginListener listener = loginViewListener;
        // The field is cleared before the callback runs. A second answer, for example from a later
        // page destroy, then finds null and returns.
        loginViewListener = null;
        if (listener == null)
        {
            return;
        }
        if (loggedIn)
        {
            listener.onLoginResult(true, currentAccount(), null);
        }
        else
        {
            // Error code 0 with the localized cancel text. Both a page closed without logging in
            // and an overlay that never opened give this same error.
            listener.onLoginResult(false, null, new KTError(0, AppContext.getContext().getString(R.string.cancel)));
        }
    }

    static
    {
        // This runs once, when the class is first initialized. Any static call, such as
        // setLoginStatusChangedListener, triggers it.
        NotificationCenter.addObserver(OBSERVER, "elmetia.notification.account.loginstatuschanged");
    }

    public static void setLoginStatusChangedListener(OnLoginStatusChangedListener listener)
    {
        loginStatusListener = listener;
    }

    /**
     * Opens the overlay on the profile tab with the login page over it; closeable gives the page a close button.
     * The listener is answered when the page closes, with the user logged in then; when the overlay cannot open,
     * it gets the cancel error.
     */
    public static void showLoginView(boolean closeable, KTLoginListener listener)
    {
        // Only showClose is set. The other fields keep their Java defaults: loginMode 0,
        // useTitleBar false and skin 0.
        final LoginSettings settings = new LoginSettings();
        settings.showClose = closeable;
        // The listener is stored before the UI work is posted. An earlier listener that is still
        // waiting is replaced and never answered.
        loginViewListener = listener;
        Tools.runOnUiThread(null, new Runnable()
        {
            public void run()
            {
                Intent intent = new Intent();
                intent.putExtra("target-module", 1003);
                MainFrameLauncher.showFrame(intent);
                ControllerManager manager = MainFrameLauncher.getControllerManager();
                if (manager != null)
                {
                    Context context = AppContext.getContext();
                    manager.pushController(context, new LoginPage(context, settings)
                    {
                        @Override
                        public void onDestroy(Context context)
                        {
                            super.onDestroy(context);
                            // This runs after super.onDestroy, so the answer shows the login state
                            // once the page is gone. A login made while the page was open returns
                            // the current user.
                            answerLoginView(isLoggedIn());
                        }
                    });
                }
                else
                {
                    // the frame opened nothing (no network, SDK disabled): the view closes unseen
                    answerLoginView(false);
                }
            }
        });
    }

    public static void userProfile(final String userId, final OnGetUserInfoListener listener)
    {
        AccountApi.getUserProfile(userId, new ResponseListener()
        {
            @Override
            public void onResponse(Request request, boolean success, Object model, Object error)
            {
                // On failure the user is null and the error is passed through unchanged.
                listener.onGetUserInfoResult(success, userId, success ? ((User) model).toKtUser() : null, (KTError) error);
            }
        });
    }

    /**
     * Renames the logged-in user; the new name is saved and announced (nickname.changed).
     */
    public static void setNickname(final String nickname, final OnSetNicknameListener listener)
    {
        // Only the nickname is set on the request model; the other fields keep their defaults.
        User changed = new User();
        changed.nickname = nickname;
        AccountApi.modifyNickname(changed, new ResponseListener()
        {
            @Override
            public void onResponse(Request request, boolean success, Object model, Object error)
            {
                if (success)
                {
                    // The in-memory user is changed first and then saved whole as JSON, so the new
                    // name survives the next launch's loadCurrentUser.
                    LoginManager.getCurrentUser().nickname = nickname;
                    LoginManager.saveCurrentUser(AppContext.getContext());
                    NotificationCenter.postNotificationByName("com.elmetia.notification.account.nickname.changed");
                }
                // currentAccount is read after the update, so the returned user already carries
                // the new nickname.
                listener.onSetNicknameResult(success, nickname, success ? currentAccount() : null, (KTError) error);
            }
        });
    }

    public static void loginWithGameUser(String gameUserId, KTGameUserLoginListener listener)
    {
        LoginManager.loginWithGameUser(gameUserId, listener);
    }

    public static boolean isLoggedIn()
    {
        return LoginManager.isLoggedIn();
    }

    public static void logout()
    {
        LoginManager.logout();
    }

    /**
     * The logged-in user, or null.
     */
    public static KTUser currentAccount()
    {
        // A user without a token fails isLoggedIn and counts as no account here.
        return isLoggedIn() ? LoginManager.getCurrentUser().toKtUser() : null;
    }
}
