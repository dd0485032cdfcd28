/*
 * Shows one topic as a header row above a paged reply list and sends its actions through TopicApi.
 * initViews draws the header, wires the list and starts the first load; loadData fetches the
 * current page and either replaces the rows (first page) or appends them, then hands the outcome
 * to onPageLoaded. Each action request is wrapped in Done, which shows the loading view while it
 * runs and calls done() only on success. After a reply is sent or deleted, the header is redrawn,
 * a notification is posted and the list is reloaded.
 */
package com.elmetia.d.share;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotec.net.Request;
import com.lanvotec.net.ResponseListener;
import com.lanvotec.notification.NotificationCenter;
import com.elmetia.core.ItemAdapter;
import com.elmetia.core.ListItem;
import com.elmetia.core.overlay.BaseListPage;
import com.elmetia.core.overlay.ErrorHandler;
import com.elmetia.core.overlay.ListPageBuilder;
import com.elmetia.core.overlay.ListPageListener;
import com.elmetia.core.overlay.MainFrameLauncher;
import com.elmetia.d.topic.TopicApi;
import com.elmetia.items.TopicListItem;
import com.elmetia.model.Reply;
import com.elmetia.model.Topic;
import com.elmetia.response.TopicReplyResponse;
import com.elmetia.tools.ToastUtil;
import mobi.zendanix.mzw.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A topic and its replies, 20 a page. The logged-in user likes and reports the topic and its
 * replies, replies to it, and deletes what they wrote; new and deleted replies and topics are
 * posted as the notifications the list pages reload on.
 */
public class TopicDetailController extends BaseListPage implements ListPageListener {

    private Topic topic;
    private ListView replyList;

    public TopicDetailController(Context context, Intent intent, HashMap<String, Object> params) {
        super(context, intent, params);
        // Cast without a check; the like, reply and delete handlers edit this same object in place
        // when the counts change.
        topic = (Topic) params.get("model");
        setControllerManager(MainFrameLauncher.getControllerManager());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.topic_detail;
    }

    @Override
    protected View createTitleBar(Context context) {
        ListPageBuilder.NavBarOptions options = new ListPageBuilder.NavBarOptions();
        options.showBack = true;
        options.title = context.getString(R.string.topic_detail_title);
        return ListPageBuilder.build(context, this, options);
    }

    @Override
    protected void initViews(Context context, View view) {
        super.initViews(context, view);
        replyList = (ListView) view.findViewById(R.id.reply_list);
        // The load and like handlers read this adapter back through ItemAdapter.from(replyList).
        replyList.setAdapter(new ItemAdapter(context, replyList, null));
        setupListView(replyList);
        // The header is drawn from the passed topic before any request, so it shows while the
        // replies load.
        showTopic();
        beginLoading();
        loadData();
    }

    private void showTopic() {
        // The header is cleared first, so each redraw after a count change replaces the row and
        // does not add a second one.
        ViewGroup header = (ViewGroup) getRootView().findViewById(R.id.topic_header);
        header.removeAllViews();
        header.addView(new TopicListItem(this, topic).getView(getContext(), null, header));
        // Delete shows only when the creator is known and is the current user; a topic with no
        // creator hides it.
        boolean own = topic.creator != null && topic.creator.isCurrentUser();
        getRootView().findViewById(R.id.topic_delete).setVisibility(own ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void loadData() {
        // Captured when the request is made, so isFirstPage checks the page that was asked for.
        final int page = getCurrentPage();
        // Asks for 20 replies; the same 20 goes to onPageLoaded below as the page size.
        trackRequest(TopicApi.listReplies(topic.topicId, page, 20, 0, 0, getLastRequestTime(), new ResponseListener() {
            @Override
            public void onResponse(Request request, boolean success, Object data, Object error) {
                endLoading();
                TopicReplyResponse response = null;
                if (success) {
                    response = (TopicReplyResponse) data;
                    ItemAdapter adapter = ItemAdapter.from(replyList);
                    // Only the first page clears the rows; later pages append, so page 1 and page
                    // 2 with 20 replies each give 40 rows.
                    if (isFirstPage(page)) {
                        adapter.clear();
                    }
                    ArrayList<ListItem> items = new ArrayList<ListItem>();
                    for (Reply reply : response.getReplies()) {
                        items.add(new ReplyItem(TopicDetailController.this, reply));
                    }
                    adapter.addItems(items);
                    adapter.refresh();
                } else {
                    ErrorHandler.handleError(error);
                }
                // Called on success and on failure; on failure the response is null and the error
                // flag is true.
                onPageLoaded(response, !success, 20);
            }
        }));
    }

    @Override
    protected int[] getClickableIds() {
        return new int[] { R.id.topic_like, R.id.topic_report, R.id.topic_delete, R.id.reply_send };
    }

    @Override
    public int[] getAdapterIds() {
        return new int[] { R.id.reply_list };
    }

    @Override
    public void onClick(View v) {
        // Every button here needs a login, the reply send included; when checkLogin returns false
        // the tap is dropped.
        if (!ErrorHandler.checkLogin(this)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.topic_like) {
            trackRequest(TopicApi.likeTopic(topic.getId(), new Done() {
                void done() {
                    // The count is raised locally, not fetched again, and showTopic redraws the
                    // header with it.
                    topic.likeCount++;
                    showTopic();
                }
            }));
        } else if (id == R.id.topic_report) {
            trackRequest(TopicApi.reportTopic(topic.topicId, new Reported()));
        } else if (id == R.id.topic_delete) {
            trackRequest(TopicApi.deleteTopic(topic.topicId, new Done() {
                void done() {
                    // Posted before the page exits, while it is still shown.
                    NotificationCenter.postNotificationByName("elmetia.notification.community.deletedtopic");
                    exitWithAnimation(getContext());
                }
            }));
        } else if (id == R.id.reply_send) {
            final EditText input = (EditText) getRootView().findViewById(R.id.reply_input);
            String content = input.getText().toString();
            // Blank or whitespace-only text gets a toast and no request; the untrimmed text is
            // what is sent.
            if (TextUtils.isEmpty(content.trim())) {
                ToastUtil.showToast(R.string.topic_content_empty);
                return;
            }
            trackRequest(TopicApi.createReply(content, null, topic.topicId, new Done() {
                void done() {
                    // The input is cleared only after the server accepts, so a failed send keeps
                    // the text for another try.
                    input.setText("");
                    topic.replyCount++;
                    changeReplies("elmetia.notification.community.createdreply");
                }
            }));
        }
    }

    /**
     * Reply rows report 3 like, 4 report and 5 delete with the reply; the topic's own row, the
     * header, reports 0 with its creator and 2 with its image url.
     */
    @Override
    public void onItemAction(ListItem item, int action, Object data) {
        // Actions 0 and 2 need no login; checkLogin is asked only for 3 and above, after the
        // action test.
        if (action == 0) {
            ErrorHandler.handleItemAction(this, data);
        } else if (action == 2) {
            ErrorHandler.showImage(null, null, (String) data);
        } else if (action >= 3 && ErrorHandler.checkLogin(this)) {
            final Reply reply = (Reply) data;
            // The id is a string in the model; a non-numeric id makes parseLong throw
            // NumberFormatException.
            long replyId = Long.parseLong(reply.replyId);
            if (action == 3) {
                trackRequest(TopicApi.likeReply(replyId, topic.topicId, new Done() {
                    void done() {
                        reply.likeCount++;
                        ItemAdapter.from(replyList).refresh();
                    }
                }));
            } else if (action == 4) {
                trackRequest(TopicApi.reportReply(replyId, new Reported()));
            } else if (action == 5) {
                trackRequest(TopicApi.deleteReply(topic.topicId, replyId, new Done() {
                    void done() {
                        // The count drops before changeReplies redraws the header, so the header
                        // shows the new count.
                        topic.replyCount--;
                        changeReplies("elmetia.notification.community.deletedreply");
                    }
                }));
            }
        }
    }

    /**
     * Shared by send and delete: redraw the header with the new reply count, post the
     * notification, then reload the list.
     */
    private void changeReplies(String notification) {
        showTopic();
        NotificationCenter.postNotificationByName(notification);
        reload();
    }

    /**
     * Covers one request with the loading view; on success runs done(), else shows the error.
     */
    private abstract class Done implements ResponseListener {
        /**
         * beginLoading runs when the listener is built, that is when each action's request is
         * created; endLoading in onResponse closes it.
         */
        Done() {
            beginLoading();
        }

        @Override
        public void onResponse(Request request, boolean success, Object data, Object error) {
            endLoading();
            if (success) {
                done();
            } else {
                ErrorHandler.handleError(error);
            }
        }

        abstract void done();
    }

    /**
     * A Done whose success only shows the report-sent toast; both topic and reply reports use it.
     */
    private class Reported extends Done {
        void done() {
            ToastUtil.showToast(R.string.report_sent);
        }
    }

    /**
     * A reply row: creator, text, and like, report and delete (own replies only) buttons.
     */
    private static class ReplyItem extends ListItem implements View.OnClickListener {
        private ListPageListener listener;
        private Reply reply;

        ReplyItem(ListPageListener listener, Reply reply) {
            this.listener = listener;
            this.reply = reply;
        }

        @Override
        public Object getData() {
            return reply;
        }

        @Override
        public View getView(Context context, View convertView, ViewGroup parent) {
            // A new view is inflated each time and convertView is ignored, so each row's listeners
            // are bound to this item.
            View view = LayoutInflater.from(context).inflate(R.layout.reply_item, parent, false);
            ((TextView) view.findViewById(R.id.reply_creator)).setText(reply.creator != null ? reply.creator.nickname : "");
            ((TextView) view.findViewById(R.id.reply_content)).setText(reply.content);
            TextView like = (TextView) view.findViewById(R.id.reply_like);
            like.setText(context.getString(R.string.like_count, reply.likeCount));
            like.setOnClickListener(this);
            view.findViewById(R.id.reply_report).setOnClickListener(this);
            View delete = view.findViewById(R.id.reply_delete);
            // Delete shows only on the user's own replies, with the same test as the topic's
            // delete button.
            delete.setVisibility(reply.creator != null && reply.creator.isCurrentUser() ? View.VISIBLE : View.GONE);
            delete.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Any id other than like and report maps to 5, so a tap on reply_delete sends 5 with
            // the reply.
            listener.onItemAction(this, id == R.id.reply_like ? 3 : id == R.id.reply_report ? 4 : 5, reply);
        }
    }
}
