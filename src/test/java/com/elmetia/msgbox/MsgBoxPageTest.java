/*
 * Tests the message box page against messages placed on the test server. It covers paging, read
 * marks, opening a promotion's link, deleting, refreshing, claiming a reward that the game
 * receives through the dispatch listener, clearing all, and the empty state. A reward's signature
 * is also shown to fail once a value in it is changed. The page is the frame's top controller. Its
 * list is read through ItemAdapter, and rows are built fresh from the adapter so that their
 * buttons can be clicked.
 */
package com.elmetia.msgbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetia.core.ItemAdapter;
import com.elmetia.core.api.GameApi;
import com.elmetia.core.overlay.FrameTestCase;
import com.elmetia.model.MsgBoxMessage;
import com.elmetia.open.ElmeTia;
import com.elmetia.open.KTRewardItem;
import com.elmetia.response.MessagesResponse;
import com.elmetia.response.RewardsResponse;
import com.lanvotec.util.PreferenceUtils;

import java.util.ArrayList;

import mobi.zendanix.mzw.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MsgBoxPageTest extends FrameTestCase {

	@After
	public void forgetRewardsListener() {
		// The rewards listener is set through a static method, so it outlives a test unless it is
		// cleared here.
		ElmeTia.setOnDispatchRewardsListener(null);
	}

	@Test
	public void theBoxShowsPageByPageMarksReadOpensAPromotionAndDeletes() throws Exception {
		// The 16 notices plus the promotion make 17 messages, two more than the 15 rows of the
		// first page.
		for (int i = 1; i <= 16; i++) {
			server.addMessage("notice " + i, "text", "");
		}
		server.addMessage("New game", "Try it", "http://127.0.0.1/new.apk");
		startSdk();
		register("hunter", "secret1");
		openFrame();
		ListView list = (ListView) top().getRootView().findViewById(R.id.msgbox_list);
		await(() -> rows(list) == 15);
		// Loading the box stores the last message id it queried in preferences.
		assertEquals("17", PreferenceUtils.getPreferences(activity).getString("kt_query_last_msgid", null));
		// Two of the 17 messages stay unread, which matches the first page's 15 rows being marked
		// read once shown.
		await(() -> unread() == 2);

		// Row 15 comes after the 15 messages, and tapping it loads the next page, so the list
		// grows to 17.
		list.getAdapter().getView(15, null, list).performClick();
		await(() -> rows(list) == 17);
		// Row 0 is the promotion, added last, so the newest message is listed first. Its button
		// starts an activity on its link.
		list.getAdapter().getView(0, null, list).findViewById(R.id.message_button).performClick();
		assertEquals("http://127.0.0.1/new.apk", shadowOf(activity).getNextStartedActivity().getDataString());

		list.getAdapter().getView(1, null, list).findViewById(R.id.message_delete).performClick();
		await(() -> rows(list) == 16);
		idle();
		assertEquals(activity.getString(R.string.msgbox_deleted), ShadowToast.getTextOfLatestToast());

		// a pull lists the first page again, the newest message first
		server.addMessage("latest", "text", "");
		((MsgBoxPage) top()).onRefresh();
		// After the refresh, only 15 rows are listed again, although the server now holds 17
		// messages.
		await(() -> rows(list) == 15 && "latest".equals(((MsgBoxMessage) ItemAdapter.from(list).getItem(0).getData()).title));
	}

	@Test
	public void aClaimedRewardGoesToTheGameAndClearingEmptiesTheBox() throws Exception {
		// One reward message grants 100 of the type gold.
		server.addRewardMessage(new String[] { "gold" }, new long[] { 100 });
		startSdk();
		register("hunter", "secret1");
		final ArrayList<KTRewardItem> granted = new ArrayList<KTRewardItem>();
		ElmeTia.setOnDispatchRewardsListener(new ElmeTia.OnDispatchRewardsListener() {
			@Override
			public void onDispatchRewards(ArrayList<KTRewardItem> rewards) {
				granted.addAll(rewards);
			}
		});
		openFrame();
		ListView list = (ListView) top().getRootView().findViewById(R.id.msgbox_list);
		await(() -> rows(list) == 1);

		// Claiming hands the reward to the listener set above and shows a dialog. The rebuilt row
		// then shows the claimed text, with its button disabled.
		list.getAdapter().getView(0, null, list).findViewById(R.id.message_button).performClick();
		await(() -> granted.size() == 1);
		assertEquals(100, granted.get(0).getValue());
		assertEquals(activity.getString(R.string.msgbox_reward_received),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		TextView claim = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.message_button);
		assertEquals(activity.getString(R.string.message_claimed), claim.getText().toString());
		assertFalse(claim.isEnabled());

		// The right title bar button clears the box after confirmation. The list drops to 0 rows
		// and the empty tips appear.
		top().getRootView().findViewById(com.elmetia.res.R.Id.titlebar_right_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> rows(list) == 0);
		TextView empty = (TextView) top().getRootView().findViewById(R.id.msgbox_empty_tips);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(activity.getString(R.string.msgbox_empty), empty.getText().toString());
	}

	@Test
	public void aRewardWithAChangedValueFailsItsSignature() throws Exception {
		// The server signs the reward as sent. Reusing that signature on a value of 1000 instead
		// of 100 does not verify.
		String msgId = server.addRewardMessage(new String[] { "gold" }, new long[] { 100 });
		startSdk();
		register("hunter", "secret1");
		Answer answer = new Answer();
		GameApi.requestReward(msgId, answer);
		RewardsResponse signed = (RewardsResponse) answer.await().model;
		assertTrue(signed.verifySignature());

		RewardsResponse changed = new RewardsResponse();
		changed.parse(new JSONObject().put("msg_id", msgId).put("signature", signed.signature).put("contents",
				new JSONArray().put(new JSONObject().put("type_id", "gold").put("name", "gold").put("value", 1000))), null);
		assertFalse(changed.verifySignature());
	}

	@Test
	public void anEmptyBoxSaysSoAndALoginChangeReplacesIt() {
		// With nobody logged in, the box comes up empty. A registration then destroys this page
		// and puts a new message box page on top.
		startSdk();
		openFrame();
		MsgBoxPage box = (MsgBoxPage) top();
		TextView empty = (TextView) box.getRootView().findViewById(R.id.msgbox_empty_tips);
		await(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(activity.getString(R.string.msgbox_empty), empty.getText().toString());

		register("hunter", "secret1");
		idle();
		assertTrue(box.isDestroyed());
		assertTrue(top() instanceof MsgBoxPage);
	}

	private static int rows(ListView list) {
		ItemAdapter adapter = ItemAdapter.from(list);
		// -1 marks a list without an adapter yet, so a wait for 0 rows cannot pass before the list
		// is loaded.
		return adapter == null ? -1 : adapter.getCount();
	}

	/** How many messages the server still has unread. */
	private static int unread() {
		Answer answer = new Answer();
		GameApi.listMessages(0, 20, answer);
		int unread = 0;
		for (MsgBoxMessage message : ((MessagesResponse) answer.await().model).getMessages()) {
			// A status of "0" counts as unread.
			unread += "0".equals(message.status) ? 1 : 0;
		}
		return unread;
	}
}
