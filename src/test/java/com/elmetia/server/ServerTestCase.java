/*
 * Base class for Robolectric tests that talk to a CommunityServer over HTTP. Before each test,
 * startServer uses reflection to clear the static state of AppContext, LoginManager, BaseInfo and
 * ElmeTia. It then builds the server with the app's key and secret, starts it and publishes its
 * base URL through a system property. The Activity is built only after that. Tests call startSdk
 * or register, which start an SDK call and then block in await until its listener has answered.
 * Recorders handed out by observe are unregistered in stopServer, before the server stops.
 */
package com.elmetia.server;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.elmetia.core.ApiUrlBuilder;
import com.elmetia.core.AppContext;
import com.elmetia.login.LoginManager;
import com.elmetia.model.BaseInfo;
import com.elmetia.open.ElmeTia;
import com.elmetia.open.KTAccountManager;
import com.elmetia.open.KTError;
import com.elmetia.open.KTUser;
import com.lanvotec.net.Request;
import com.lanvotec.net.ResponseListener;
import com.lanvotec.notification.NotificationCenter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.function.BooleanSupplier;

import mobi.zendanix.mzw.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs each test against a fresh stand-in community server on a free loopback port, with the SDK's static state
 * reset, and waits for answers by running the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {
    /**
     * The Robolectric Application, set in startServer; its string resources supply the key and
     * secret the server is built with.
     */
    protected Context app;
    protected Activity activity;
    /**
     * A test may stop the server itself and set this to null, as ImageUploadTest does, so
     * stopServer must check for null.
     */
    protected CommunityServer server;
    /**
     * Every Recorder handed out by observe, kept so each one can be removed from
     * NotificationCenter after the test.
     */
    private final List<Recorder> recorders = new ArrayList<>();

    /**
     * These fields are static, so they keep their values from one test to the next in the same
     * JVM; resetting them first makes the SDK start from scratch each time.
     */
    @Before
    public void startServer() throws Exception {
        setStatic(AppContext.class, "context", null);
        setStatic(AppContext.class, "activity", null);
        setStatic(AppContext.class, "requestingBaseInfo", false);
        // The list is emptied in place, so listeners left waiting by an earlier test cannot be
        // called by this one.
        Field waiting = AppContext.class.getDeclaredField("baseInfoListeners");
        waiting.setAccessible(true);
        ((List<?>) waiting.get(null)).clear();
        setStatic(LoginManager.class, "currentUser", null);
        setStatic(BaseInfo.class, "parsed", false);
        BaseInfo.enabledFlag = false;
        setStatic(ElmeTia.class, "requestsTime", 0L);
        setStatic(ElmeTia.class, "messagesTime", 0L);
        ElmeTia.setOnActivityStatusChangedListener(null);
        app = RuntimeEnvironment.getApplication();
        server = new CommunityServer(app.getString(R.string.elmetia_app_key), app.getString(R.string.elmetia_app_secret));
        server.start(0);
        // This must be set before any request is made, so the SDK's URLs point at this test's
        // server.
        System.setProperty(ApiUrlBuilder.SERVER_URL_PROPERTY, server.getBaseUrl());
        // setup() takes the Activity through create, start and resume; it runs last, after the
        // server URL is in place.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        for (Recorder recorder : recorders) {
            NotificationCenter.removeObserver(recorder);
        }
        if (server != null) {
            server.stop();
        }
    }

    /** The game's first resume, and the base info it asks for. */
    protected void startSdk() {
        ElmeTia.onResume(activity);
        await(BaseInfo::isParsed);
    }

    /**
     * Logs in by nickname and returns the user the listener received, or null if the login failed.
     */
    protected KTUser register(String nickname, String password) {
        LoginAnswer answer = new LoginAnswer();
        LoginManager.loginByNickname(nickname, password, answer);
        await(() -> answer.done);
        return answer.user;
    }

    /** Runs the main looper until the condition holds (the network threads post their answers there). */
    protected static void await(BooleanSupplier condition) {
        // Each pass checks the condition, runs the main looper's queued tasks, checks the 10 s
        // deadline, then sleeps 5 ms so the network threads can post their answers. A condition
        // still false after 10 s ends the test through fail.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > deadline) {
                fail("no answer in time");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    protected Recorder observe(String name) {
        Recorder recorder = new Recorder();
        recorders.add(recorder);
        NotificationCenter.addObserver(recorder, name);
        return recorder;
    }

    /**
     * A null target works because the field is static; a renamed field throws NoSuchFieldException
     * and fails setup.
     */
    protected static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** What an API call's listener received. */
    public static class Answer implements ResponseListener {
        /**
         * done is volatile and written last, so once await reads it as true, the other fields
         * written before it are visible to the test thread too.
         */
        public volatile boolean done;
        public boolean success;
        public boolean onMainThread;
        public Object model;
        public KTError error;

        @Override
        public void onResponse(Request request, boolean success, Object model, Object error) {
            this.success = success;
            this.model = model;
            // The cast throws ClassCastException if error is anything but a KTError or null.
            this.error = (KTError) error;
            // Tells tests whether the SDK delivered the answer on the main looper or on another
            // thread.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        /**
         * Returns this, so a call can be chained, as in created.await().success.
         */
        public Answer await() {
            ServerTestCase.await(() -> done);
            return this;
        }
    }

    public static class LoginAnswer implements KTAccountManager.KTLoginListener {
        public volatile boolean done;
        public boolean success;
        public KTUser user;
        public KTError error;

        @Override
        public void onLoginResult(boolean success, KTUser user, KTError error) {
            this.success = success;
            this.user = user;
            this.error = error;
            done = true;
        }
    }

    /** Counts the notifications of the names it observes. */
    public static class Recorder implements Observer {
        /**
         * count goes up once per update; last holds the data of the most recent notification.
         */
        public int count;
        public com.lanvotec.notification.Notification last;

        @Override
        public void update(Observable observable, Object data) {
            count++;
            last = (com.lanvotec.notification.Notification) data;
        }
    }
}
