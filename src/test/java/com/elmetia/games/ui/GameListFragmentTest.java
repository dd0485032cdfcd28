/*
 * Checks the game store reached from the frame's tab 3. Two games are put on the test server, and
 * the store's list is awaited until it holds both. A tap on the second row starts an activity
 * whose data is that game's download address, and the title bar's left button returns to the
 * profile page.
 */
package com.elmetia.games.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;

import com.elmetia.core.overlay.FrameTestCase;
import com.elmetia.profile.ProfilePage;
import com.elmetia.res.R.Id;

import org.junit.Test;

public class GameListFragmentTest extends FrameTestCase {

	@Test
	public void theStoreButtonOpensTheStoresGamesAndATapOpensTheDownload() throws Exception {
		server.addGame("Monster Hunter", "Hunt together", "http://127.0.0.1/mh.apk");
		server.addGame("Dragon Farm", "Grow dragons", "http://127.0.0.1/df.apk");
		startSdk();
		register("hunter", "secret1");
		Dialog frame = openFrame();
		tab(frame, 3).performClick();
		idle();

		// The view with that id on the tab's page opens the store, which becomes the top
		// controller.
		top().getRootView().findViewById(3000).performClick();
		GameListFragment store = (GameListFragment) top();
		ListView games = (ListView) store.getRootView().findViewById(Id.listView);
		await(() -> games.getAdapter() != null && games.getAdapter().getCount() == 2);
		games.getAdapter().getView(1, null, games).performClick();
		assertEquals("http://127.0.0.1/df.apk", shadowOf(activity).getNextStartedActivity().getDataString());

		store.getRootView().findViewById(Id.titlebar_left_button).performClick();
		assertTrue(top() instanceof ProfilePage);
	}
}
