/*
 * Checks paging in the user's own topics list. After fifteen topics are created on the test
 * server, the list is expected to show ten rows and one footer view. A simulated scroll to the end
 * should load the other five and remove the footer. A downward drag on the pull-to-refresh view
 * should bring the list back to ten rows with the footer.
 */
package com.elmetia.core.overlay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.elmetia.authui.BaseRegisterController;
import com.elmetia.core.ItemAdapter;
import com.elmetia.d.topic.TopicApi;
import com.elmetia.login.LoginManager;
import com.elmetia.profile.UserTopicsFragment;
import com.elmetia.res.R.Id;
import com.elmetia.widget.PullRefreshView;

import java.util.HashMap;

import org.junit.Test;

public class BaseListPageTest extends FrameTestCase {

	@Test
	public void pagesLoadOnScrollWithAFooterWhileMoreExistAndPullRefreshStartsAgain() {
		startSdk();
		register("hunter", "secret1");
		// a whole page, then the last
		for (int i = 0; i < 15; i++) {
			Answer created = new Answer();
			TopicApi.createTopic("topic " + i, 1, null, created);
			created.await();
		}
		openFrame();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("model", LoginManager.getCurrentUser());
		UserTopicsFragment page = new UserTopicsFragment(activity, new Intent().putExtra("is_myprofile", true), params);
		((BaseRegisterController) top()).pushController(activity, page);
		final ListView list = (ListView) page.getRootView().findViewById(Id.listView);

		// Loading is asynchronous, so the test polls the row count instead of asserting it at
		// once.
		await(() -> rows(list) == 10);
		assertEquals(1, list.getFooterViewsCount());

		// The first visible row is 0 and the visible count equals the total count, which tells the
		// listener the end of the list is reached.
		shadowOf(list).getOnScrollListener().onScroll(list, 0, list.getCount(), list.getCount());
		await(() -> rows(list) == 15);
		assertEquals(0, list.getFooterViewsCount());

		PullRefreshView pull = (PullRefreshView) page.getRootView().findViewById(Id.pull_refresh_view);
		// Down at y 0, then move and up at y 400, make one 400-pixel downward drag.
		touch(pull, MotionEvent.ACTION_DOWN, 0);
		touch(pull, MotionEvent.ACTION_MOVE, 400);
		touch(pull, MotionEvent.ACTION_UP, 400);
		await(() -> rows(list) == 10);
		assertEquals(1, list.getFooterViewsCount());
	}

	private static int rows(ListView list) {
		ItemAdapter adapter = ItemAdapter.from(list);
		// A list with no adapter yet counts as zero rows, so awaits can poll before the first
		// load.
		return adapter == null ? 0 : adapter.getCount();
	}

	private static void touch(PullRefreshView view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// The x coordinate stays at 10 and only y carries the drag. Down time and event time are
		// both the current uptime.
		MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
