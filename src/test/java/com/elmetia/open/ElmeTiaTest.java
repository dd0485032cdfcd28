/*
 * Checks that resuming the activity starts the SDK from cached base info and then refreshes it.
 * Base info encoded as Base64 JSON with game id 7 is seeded into preferences and applied at once
 * on resume. The server's answer (game id 1, two topic categories) then replaces it and is written
 * back encoded. Pausing clears the bound activity, and a second resume binds it again.
 */
package com.elmetia.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.elmetia.core.AppContext;
import com.elmetia.model.BaseInfo;
import com.elmetia.server.ServerTestCase;
import com.lanvotec.util.PreferenceUtils;

import org.junit.Test;

public class ElmeTiaTest extends ServerTestCase {

    @Test
    public void firstResumeStartsTheSdkOnce() throws Exception {
        String lastLaunch = Base64.encodeToString("{\"app_info\":{\"game_id\":7}}".getBytes("UTF-8"), Base64.DEFAULT);
        PreferenceUtils.commit(PreferenceUtils.getEditor(app).putString("kt_app_baseinfo", lastLaunch));
        Recorder updates = observe("com.elmetia.notification.baseinfo.updated");

        ElmeTia.onResume(activity);
        assertSame(activity, AppContext.getActivity());
        assertSame(activity, AppContext.getContext());
        assertTrue(BaseInfo.enabledFlag);
        assertEquals(7, BaseInfo.gameId);

        // Game id 1 marks the fetched base info replacing the cached 7.
        await(() -> BaseInfo.gameId == 1);
        assertEquals(2, BaseInfo.topicCategories.size());
        String saved = PreferenceUtils.getPreferences(app).getString("kt_app_baseinfo", null);
        assertTrue(new String(Base64.decode(saved, Base64.DEFAULT), "UTF-8").contains("category_list"));

        ElmeTia.onPause(activity);
        assertNull(AppContext.getActivity());
        ElmeTia.onResume(activity);
        assertSame(activity, AppContext.getActivity());
        // Two updates, the cached one and the fetched one; the second resume adds none.
        assertEquals(2, updates.count);
    }
}
