/*
 * Tests the community tab, opened through postShow with target module 1001. It covers filtering
 * topics by category from the topics tab menu, and paging fifteen topics at a time with keyword
 * search and its length and empty checks. It also covers publishing from the category picker with
 * and without an image, a topic's detail page with likes, replies, reply deletion and reports,
 * deleting one's own topic, and sharing an image from the game into the publish page. Topics are
 * created directly through TopicApi and read through the ItemAdapter of the frame's topic list.
 * Choice dialogs are answered through the latest AlertDialog.
 */
package com.elmetia.d.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetia.core.ItemAdapter;
import com.elmetia.core.overlay.FrameTestCase;
import com.elmetia.core.overlay.MainFrameLauncher;
import com.elmetia.d.topic.TopicApi;
import com.elmetia.login.LoginManager;
import com.elmetia.model.Topic;
import com.elmetia.open.ElmeTia;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import mobi.zendanix.mzw.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CommunityTabTest extends FrameTestCase {

    @Test
    public void theTopicsTabsCategoryMenuReloadsTheListUnderTheChosenCategory() {
        startSdk();
        register("hunter", "secret1");
        // Two topics in different categories, so that filtering can leave exactly one.
        post("how to hunt", 1);
        post("hello all", 2);
        openCommunity();
        await(() -> contents().size() == 2);

        View topicsTab = (View) view(R.id.y_topic_tab_title).getParent();
        topicsTab.performClick();
        // Menu item 1 is expected to keep only the category 2 topic and to retitle the tab with
        // the chosen category's name.
        pick(1);
        await(() -> contents().size() == 1);
        assertEquals("hello all", contents().get(0));
        assertEquals("闲聊", ((TextView) view(R.id.y_topic_tab_title)).getText().toString());
        // a list of another category opened over it leaves its category alone
        manager().pushController(activity, new TopicListPage(activity, new Intent().putExtra("category_id", 1), null));
        top().onBack(activity);
        // A new category 2 topic then shows that the refresh still filters by the category picked
        // before the other list was opened.
        post("more chat", 2);
        pull(view(R.id.pull_refresh_view));
        await(() -> contents().size() == 2);
        assertEquals("more chat", contents().get(0));

        // the friends' activity tab shows the friends tab's entry inside the tab
        ((ViewGroup) topicsTab.getParent()).getChildAt(1).performClick();
        await(() -> view(R.id.add_friends_button) != null);
    }

    @Test
    public void topicsComeFifteenAPageAndASearchFindsThemUntilItIsCleared() {
        startSdk();
        register("hunter", "secret1");
        // Sixteen topics fill one page of fifteen and leave one for the scroll to load.
        for (int i = 0; i < 16; i++) {
            post("topic " + i, 1);
        }
        openCommunity();
        await(() -> contents().size() == 15);

        EditText input = (EditText) view(R.id.y_search_input);
        View search = view(R.id.y_search_btn);
        // The input is 101 'x' characters, one over the maximum of 100 given in the warning.
        input.setText(new String(new char[101]).replace('\0', 'x'));
        search.performClick();
        assertEquals(activity.getString(R.string.y_keyword_warning_exceed, 1, 100), ShadowToast.getTextOfLatestToast());
        input.setText("topic 1");
        search.performClick();
        // "topic 1" matches topic 1 and topics 10 to 15, seven in all, with the newest, "topic
        // 15", first.
        await(() -> contents().size() == 7);
        assertEquals("topic 15", contents().get(0));
        input.setText("dragon");
        search.performClick();
        await(() -> contents().isEmpty());
        assertEquals(activity.getString(R.string.y_topic_result_empty), ShadowToast.getTextOfLatestToast());

        // the cleared search gives back the list's first page, and scrolling loads the rest
        view(R.id.y_clear_search_input).performClick();
        // This count is asserted without awaiting, so clearing the search is expected to restore
        // the first page at once.
        assertEquals(15, contents().size());
        ListView list = (ListView) view(R.id.y_listview);
        shadowOf(list).getOnScrollListener().onScroll(list, 0, list.getCount(), list.getCount());
        await(() -> contents().size() == 16);
        // With the input cleared, searching again is expected to warn about an empty keyword.
        search.performClick();
        assertEquals(activity.getString(R.string.y_keyword_warning_empty), ShadowToast.getTextOfLatestToast());

        post("a new one", 1);
        pull(view(R.id.pull_refresh_view));
        // The refresh reloads a page of fifteen, with the newest topic first.
        await(() -> contents().size() == 15 && contents().get(0).equals("a new one"));
    }

    @Test
    public void aTopicPublishedFromTheCategoryPickerIsListed() {
        startSdk();
        register("hunter", "secret1");
        Recorder created = observe("elmetia.notification.community.createdtopic");
        openCommunity();
        view(R.id.y_category_btn).performClick();
        // Picker item 0 is expected to open the publish page.
        pick(0);
        assertTrue(top() instanceof PublishTopicPage);

        View publish = view(R.id.titlebar_right_button);
        publish.performClick();
        // Publishing with empty content is expected to toast and stay on the page.
        assertEquals(activity.getString(R.string.topic_content_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) view(R.id.topic_content)).setText("my first hunt");
        // "my first hunt" is 13 characters and 987 remain, so the count starts at 1000.
        assertEquals("987", ((TextView) view(R.id.remaining_chars)).getText().toString());

        view(R.id.add_image).performClick();
        // Half a second of looper time lets the image-source choice appear, so it is the latest
        // dialog when pick answers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        pick(1);
        // the thumbnail is made off the UI thread
        await(() -> ((ImageView) view(R.id.image_preview)).getDrawable() != null);
        assertEquals(View.GONE, view(R.id.add_image).getVisibility());
        // Deleting the image shows the add button again, so the topic is published as text only.
        view(R.id.image_delete).performClick();
        assertEquals(View.VISIBLE, view(R.id.add_image).getVisibility());

        publish.performClick();
        await(() -> created.count == 1);
        assertEquals(activity.getString(R.string.publish_topic_success), ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof TopicMainController);
        await(() -> contents().contains("my first hunt"));
    }

    @Test
    public void aTopicsDetailShowsItsRepliesAndTakesLikesRepliesReportsAndDeletions() {
        startSdk();
        register("bob", "secret1");
        // Bob posts a topic and a reply, then hunter logs in. Neither item belongs to hunter, so
        // no delete buttons should show.
        long topicId = post("bob's catch", 1);
        Answer reply = new Answer();
        TopicApi.createReply("nice", null, topicId, reply);
        reply.await();
        LoginManager.logout();
        register("hunter", "secret1");
        Recorder changed = observe("elmetia.notification.community.createdreply");
        Recorder deleted = observe("elmetia.notification.community.deletedreply");
        openCommunity();
        await(() -> contents().size() == 1);
        row(0).performClick();
        assertTrue(top() instanceof TopicDetailController);
        final ListView replies = (ListView) view(R.id.reply_list);
        await(() -> ItemAdapter.from(replies).getCount() == 1);
        assertEquals(View.GONE, view(R.id.topic_delete).getVisibility());
        assertEquals(View.GONE, replyRow(replies, 0).findViewById(R.id.reply_delete).getVisibility());

        view(R.id.topic_like).performClick();
        // The counts go from 1 and 1 after the like to 2 and 1 after hunter's reply, so the first
        // number counts replies and the second counts likes.
        await(() -> counts().equals(activity.getString(R.string.topic_counts, 1, 1)));
        ((EditText) view(R.id.reply_input)).setText("thanks bob");
        view(R.id.reply_send).performClick();
        await(() -> changed.count == 1 && ItemAdapter.from(replies).getCount() == 2);
        assertEquals(activity.getString(R.string.topic_counts, 2, 1), counts());

        // Hunter's own reply is appended after bob's, at row 1, and only it offers delete.
        View mine = replyRow(replies, 1);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.reply_delete).getVisibility());
        mine.findViewById(R.id.reply_like).performClick();
        // The row is rebuilt from the adapter on each poll, so the check reads the current like
        // count.
        await(() -> ((TextView) replyRow(replies, 1).findViewById(R.id.reply_like)).getText().toString()
                .equals(activity.getString(R.string.like_count, 1)));
        mine.findViewById(R.id.reply_delete).performClick();
        await(() -> deleted.count == 1 && ItemAdapter.from(replies).getCount() == 1);

        view(R.id.topic_report).performClick();
        await(() -> activity.getString(R.string.report_sent).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deletingOnesOwnTopicLeavesItsPageAndTheListDropsIt() {
        startSdk();
        register("hunter", "secret1");
        post("old news", 1);
        post("keep me", 1);
        openCommunity();
        await(() -> contents().size() == 2);
        // The list is newest first, so row 1 is "old news" and "keep me" should remain.
        row(1).performClick();
        assertTrue(top() instanceof TopicDetailController);
        view(R.id.topic_delete).performClick();
        await(() -> top() instanceof TopicMainController);
        await(() -> contents().size() == 1);
        assertEquals("keep me", contents().get(0));
    }

    @Test
    public void aSharedImageOpensThePublishPageWithItAfterTheCategoryPicker() throws Exception {
        startSdk();
        register("hunter", "secret1");
        File image = new File(activity.getCacheDir(), "catch.png");
        FileOutputStream out = new FileOutputStream(image);
        // A 40 by 30 PNG is written to the cache directory to serve as the shared file.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        ElmeTia.shareImageToKT(image.getAbsolutePath(), "look at this");
        idle();
        // Sharing first opens the community tab. The category choice follows after 300 ms of
        // looper time.
        assertTrue(top() instanceof TopicMainController);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        pick(1);
        assertTrue(top() instanceof PublishTopicPage);
        assertEquals("look at this", ((EditText) view(R.id.topic_content)).getText().toString());
        // the thumbnail comes once the image is encoded for the upload
        await(() -> ((ImageView) view(R.id.image_preview)).getDrawable() != null);
        // Opening the publish page is expected to consume the pending shared image.
        assertFalse(ShareHelper.hasPendingShareImage());

        view(R.id.titlebar_right_button).performClick();
        await(() -> top() instanceof TopicMainController && contents().size() == 1);
        assertEquals(1, topicOf(0).images.size());
        // The stored image URL starts with the test server's base URL, which shows the image was
        // uploaded.
        assertTrue(topicOf(0).images.get(0).startsWith(server.getBaseUrl()));
    }

    private long post(String content, int category) {
        Answer created = new Answer();
        TopicApi.createTopic(content, category, null, created);
        // optLong returns 0 when the response has no topic_id.
        return ((JSONObject) created.await().model).optLong("topic_id");
    }

    private void openCommunity() {
        MainFrameLauncher.postShow(new Intent().putExtra("target-module", 1001));
        idle();
    }

    private static View view(int id) {
        return top().getRootView().findViewById(id);
    }

    /** Picks an item of the choice list that is showing. */
    private static void pick(int index) {
        // Only the most recent alert dialog is answered, and idling then runs what the choice
        // posted.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(index);
        idle();
    }

    private static ListView topicList() {
        // The list is looked up in the frame's view rather than the top page's view.
        return (ListView) MainFrameLauncher.getFrameView().findViewById(R.id.y_listview);
    }

    private static Topic topicOf(int index) {
        return (Topic) ItemAdapter.from(topicList()).getItem(index).getData();
    }

    private static ArrayList<String> contents() {
        ArrayList<String> contents = new ArrayList<String>();
        ItemAdapter adapter = ItemAdapter.from(topicList());
        // A list without an adapter yields an empty result, so awaits can poll before the first
        // load.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            contents.add(topicOf(i).content);
        }
        return contents;
    }

    private static View row(int index) {
        // A fresh row view is built from the adapter with no convert view, rather than taking the
        // row on screen.
        return ItemAdapter.from(topicList()).getView(index, null, topicList());
    }

    private static View replyRow(ListView replies, int index) {
        return ItemAdapter.from(replies).getView(index, null, replies);
    }

    private static String counts() {
        return ((TextView) view(R.id.topic_header).findViewById(R.id.topic_counts)).getText().toString();
    }

    private static void pull(View view) {
        long now = SystemClock.uptimeMillis();
        // The same 400-pixel downward drag used in BaseListPageTest, with all three events sharing
        // one timestamp and x at 10.
        for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], 10, step[1], 0));
        }
    }
}
