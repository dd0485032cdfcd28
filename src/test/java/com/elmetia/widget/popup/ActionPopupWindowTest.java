/*
 * Builds an ActionPopupWindow from a PopupConfig and shows it at the bottom of the activity's
 * decor view. The items are real MenuItems taken from a PopupMenu's Menu. Clicking a list row
 * sends that item to onItemClicked and closes the popup without calling onDismissed. The cancel
 * button closes the popup, calls onDismissed once and clicks no item.
 */
package com.elmetia.widget.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lanvotec.common.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionPopupWindowTest {
	/**
	 * JUnit makes a new instance for each test, so the activity and the counters below start fresh
	 * every time.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private MenuItem clicked;
	private int clicks;
	private int dismissals;

	@Test
	public void anItemClickReachesTheListenerOnceAndClosesThePopup() {
		// The PopupMenu serves only as a source of real MenuItem objects.
		Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
		ActionPopupWindow popup = show(menu.add("Topic"), menu.add("Friends"));
		assertEquals("Share", ((TextView) popup.getContentView().findViewById(R.id.popup_title)).getText().toString());

		ListView list = (ListView) popup.getContentView().findViewById(R.id.popup_list);
		// The row view for position 1 comes from the adapter and is clicked directly, so the row's
		// own click handler does the work.
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals(menu.getItem(1), clicked);
		assertEquals(1, clicks);
		// Closing the popup after an item click does not count as a dismissal.
		assertEquals(0, dismissals);
		assertFalse(popup.isShowing());

		popup = show(menu.getItem(0));
		popup.getContentView().findViewById(R.id.popup_cancel).performClick();
		// The cancel button adds no item click; clicks stays at the 1 from the first popup.
		assertEquals(1, clicks);
		assertEquals(1, dismissals);
		assertFalse(popup.isShowing());
	}

	private ActionPopupWindow show(MenuItem... items) {
		PopupConfig config = new PopupConfig();
		// The layout comes from the app's R, while the ids looked up in it come from the common UI
		// R.
		config.layoutId = mobi.zendanix.mzw.R.layout.action_popup;
		config.title = "Share";
		config.cancelText = "Cancel";
		for (MenuItem item : items) {
			config.items.add(item);
		}
		// The popup is 300 px wide and as tall as its content.
		ActionPopupWindow popup = ActionPopupWindow.create(activity, config, 300, ViewGroup.LayoutParams.WRAP_CONTENT,
				new ActionPopupWindow.Listener() {
					@Override
					public void onItemClicked(ActionPopupWindow window, MenuItem item) {
						clicked = item;
						clicks++;
					}

					@Override
					public void onDismissed(ActionPopupWindow window) {
						dismissals++;
					}
				});
		popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		return popup;
	}
}
