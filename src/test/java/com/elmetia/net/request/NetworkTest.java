/*
 * Tests the request layer through TopicApi against a test server. A topic from a logged-in user
 * comes back listed with its creator and platform. Failures come back as errors with codes and
 * text. A token the server does not know logs the user out and fires a notification. Requests sent
 * before startSdk still all complete.
 */
package com.elmetia.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.elmetia.core.ApiUrlBuilder;
import com.elmetia.core.AppContext;
import com.elmetia.d.topic.TopicApi;
import com.elmetia.login.LoginManager;
import com.elmetia.model.Topic;
import com.elmetia.open.KTUser;
import com.elmetia.response.TopicListResponse;
import com.elmetia.server.CommunityServer;
import com.elmetia.server.ServerTestCase;

import mobi.zendanix.mzw.R;

import org.junit.Test;

public class NetworkTest extends ServerTestCase {

    @Test
    public void topicPostedByALoggedInUserIsListed() {
        startSdk();
        KTUser user = register("hunter", "secret1");

        Answer created = new Answer();
        TopicApi.createTopic("first hunt", 1, null, created);
        assertTrue(created.await().success);

        Answer listed = new Answer();
        TopicApi.listTopics(1, 0, 15, 0, listed);
        // The callback is expected to run on the main thread.
        assertTrue(listed.await().onMainThread);
        Topic topic = (Topic) ((TopicListResponse) listed.model).getTopics().get(0).content;
        assertEquals("first hunt", topic.content);
        assertEquals(user.getUserId(), topic.creator.userId);
        assertEquals("android", topic.platform);
    }

    @Test
    public void failuresArriveAsErrorsWithTheirText() {
        startSdk();
        Answer needsLogin = new Answer();
        TopicApi.createTopic("first hunt", 1, null, needsLogin);
        // Nobody is logged in yet, so creating a topic fails with this code.
        assertEquals(11101, needsLogin.await().error.code);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Answer offline = new Answer();
        TopicApi.listTopics(1, 0, 15, 0, offline);
        // With no active network reported, listing fails with this code and the default error
        // text.
        assertEquals(10101, offline.await().error.code);
        assertEquals(app.getString(R.string.defaultError), offline.error.description);
    }

    @Test
    public void aTokenTheServerNoLongerKnowsLogsTheUserOut() throws Exception {
        startSdk();
        register("hunter", "secret1");
        server.stop();
        // A fresh server with the same app key and secret knows none of the earlier tokens. The
        // system property points requests at its base URL.
        server = new CommunityServer(app.getString(R.string.elmetia_app_key), app.getString(R.string.elmetia_app_secret));
        server.start(0);
        System.setProperty(ApiUrlBuilder.SERVER_URL_PROPERTY, server.getBaseUrl());
        Recorder expired = observe("com.elmetia.notification.usertoken.expired");

        Answer answer = new Answer();
        TopicApi.createTopic("first hunt", 1, null, answer);
        assertEquals(150101, answer.await().error.code);
        // This failure carries no description, unlike the offline one.
        assertNull(answer.error.description);
        await(() -> expired.count == 1);
        assertFalse(LoginManager.isLoggedIn());
    }

    @Test
    public void requestsMadeBeforeTheBaseInfoWaitForItWithoutBlocking() {
        // Only the activity is set and startSdk is never called, yet each of the three requests
        // must still succeed.
        AppContext.setActivity(activity);
        Answer[] answers = new Answer[3];
        for (int i = 0; i < answers.length; i++) {
            answers[i] = new Answer();
            TopicApi.listTopics(0, 0, 15, 0, answers[i]);
        }
        for (Answer answer : answers) {
            assertTrue(answer.await().success);
        }
    }
}
