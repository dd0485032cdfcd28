/*
 * Tests page lifecycle in the overlay frame. A notification sent to a covered page is held and
 * replayed when the page shows again, and a replayed notification that closes the page stops the
 * rest. A destroyed page's tracked requests never answer, and the loading overlay stays up until
 * the page that began it ends. Each RecordingPage logs its calls as name:event into a shared list.
 */
package com.elmetia.authui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.elmetia.core.api.GameApi;
import com.elmetia.core.overlay.FrameTestCase;
import com.elmetia.core.overlay.RecordingPage;
import com.elmetia.res.R.Id;
import com.lanvotec.notification.NotificationCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class BaseRegisterControllerTest extends FrameTestCase {

	@Test
	public void notificationsWaitWhileThePageIsCoveredAndComeWhenItShows() {
		openFrame();
		List<String> calls = new ArrayList<String>();
		RecordingPage a = new RecordingPage(activity, "a", calls);
		((BaseRegisterController) top()).pushController(activity, a);
		NotificationCenter.addObserver(a, "test.ping");
		// Pushing b covers a, so a notification posted now must wait.
		manager().pushController(activity, new RecordingPage(activity, "b", calls));
		// Clearing drops the push events, so only the sequence after the post is asserted.
		calls.clear();

		NotificationCenter.postNotificationByName("test.ping");
		assertFalse(calls.contains("a:test.ping"));
		top().onBack(activity);

		// b is fully torn down, and a is resumed and shown, before the held ping reaches it.
		assertEquals(Arrays.asList("b:onHide", "b:onPause", "b:onDestroy", "a:onResume", "a:onShow", "a:test.ping"), calls);
	}

	@Test
	public void aQueuedNotificationThatClosesThePageEndsTheReplay() {
		openFrame();
		List<String> calls = new ArrayList<String>();
		RecordingPage a = new RecordingPage(activity, "a", calls);
		((BaseRegisterController) top()).pushController(activity, a);
		NotificationCenter.addObserver(a, "test.close");
		NotificationCenter.addObserver(a, "test.ping");
		manager().pushController(activity, new RecordingPage(activity, "b", calls));
		NotificationCenter.postNotificationByName("test.close");
		// Both are held, in order, while a is covered; test.close is expected to close a when it
		// is delivered.
		NotificationCenter.postNotificationByName("test.ping");
		calls.clear();

		top().onBack(activity);

		assertTrue(a.isDestroyed());
		assertTrue(calls.contains("a:test.close"));
		// The ping held after close never arrives, because a was destroyed during the replay.
		assertFalse(calls.contains("a:test.ping"));
	}

	@Test
	public void requestsTrackedByAPageAreCancelledWhenItIsDestroyed() {
		openFrame();
		RecordingPage page = new RecordingPage(activity, "a", new ArrayList<String>());
		((BaseRegisterController) top()).pushController(activity, page);
		Answer tracked = new Answer();
		// The page tracks this request, so destroying the page should cancel its answer.
		page.trackRequest(GameApi.getStoreContent(tracked));

		page.exitWithAnimation(activity);
		Answer later = new Answer();
		// A second, untracked request to the same API succeeds, so the unanswered tracked one was
		// cancelled rather than failed.
		GameApi.getStoreContent(later);
		later.await();

		assertTrue(later.success);
		assertFalse(tracked.done);
	}

	@Test
	public void loadingOverlayShowsUntilThePageThatBeganItEnds() {
		Dialog frame = openFrame();
		RecordingPage a = new RecordingPage(activity, "a", new ArrayList<String>());
		RecordingPage b = new RecordingPage(activity, "b", new ArrayList<String>());
		View loading = frame.findViewById(Id.loading_view);

		a.beginLoading();
		assertEquals(View.VISIBLE, loading.getVisibility());
		// b never began loading, so its end must not hide the overlay that a started.
		b.endLoading();
		assertEquals(View.VISIBLE, loading.getVisibility());
		a.endLoading();
		assertEquals(View.GONE, loading.getVisibility());
	}
}
