/*
 * Shows the message box as a paged, pull-to-refresh list and handles the actions on each message.
 * A load starting with nextCursor at zero first asks for the latest messages since the id stored
 * in preferences and hands that result to MessageManager. Only then does it list messages in pages
 * of 15, after which nextCursor holds the reply's last message id so the next load continues from
 * there. Each page is shown, replacing the list on the first page and appending otherwise, and its
 * messages with status "0" are reported as read. The loading flag stops onShow from starting a
 * second load while one is running. Row actions and the title bar's clear button each send their
 * own request, and a login status change closes the page.
 */
package com.elmetia.msgbox;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotec.notification.Notification;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.net.Request;
import com.lanvotec.net.ResponseListener;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.PreferenceUtils;
import com.lanvotec.util.SysUtils;
import com.elmetia.core.AppContext;
import com.elmetia.core.NewMessageStatus;
import com.elmetia.core.ChannelConfig;
import com.elmetia.core.ItemAdapter;
import com.elmetia.core.ListItem;
import com.elmetia.core.MessageManager;
import com.elmetia.core.api.GameApi;
import com.elmetia.core.overlay.BaseListPage;
import com.elmetia.core.overlay.ErrorHandler;
import com.elmetia.core.overlay.ListPageBuilder;
import com.elmetia.core.overlay.ListPageListener;
import com.elmetia.core.overlay.MainFrameLauncher;
import com.elmetia.dialog.DialogHelper;
import com.elmetia.item.MessageItem;
import com.elmetia.login.LoginManager;
import com.elmetia.model.BaseInfo;
import com.elmetia.model.MsgBoxMessage;
import com.elmetia.model.User;
import com.elmetia.open.KTError;
import mobi.zendanix.mzw.R;
import com.elmetia.response.MessagesResponse;
import com.elmetia.response.RewardsResponse;
import com.elmetia.tools.ToastUtil;

import java.util.ArrayList;

public class MsgBoxPage extends BaseListPage implements ListPageListener {
    /**
     * True from the start of loadData until a listMessages reply arrives on a live page; onShow
     * checks it.
     */
    private boolean loading;
    /**
     * Rows of the list: replaced on the first page, appended to afterwards, and set to null when
     * the page is destroyed.
     */
    private ArrayList<ListItem> items;
    /**
     * Zero means the first page: loadData then syncs the latest messages before listing
     * them.
     */
    private int nextCursor = 0;

    public MsgBoxPage(Context context, Intent intent) {
        super(context, intent);
        // The observer registered next lets onNotification close the page when the login status
        // changes.
        NewMessageStatus.setBadge(1, false);
        NotificationCenter.addObserver(this, "elmetia.notification.account.loginstatuschanged");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.msgbox_page;
    }

    @Override
    protected void initViews(final Context context, View contentView) {
        super.initViews(context, contentView);
        MainFrameLauncher.markActionHandled("action-open-msgbox");

        ListView lv = (ListView) contentView.findViewById(R.id.msgbox_list);

        this.setupListView(lv);
        // Shows the loading state before the first request; endLoading runs in the callback in
        // loadMessages.
        beginLoading();

        loadData();
    }

    @Override
    protected View createTitleBar(final Context context) {
        ListPageBuilder.NavBarOptions options = new ListPageBuilder.NavBarOptions();
        options.title = context.getString(R.string.msgbox_title);
        options.showBack = true;
        options.rightButtonIcon = R.drawable.msgbox_clear_icon;
        // Asks for confirmation only when the list has at least one row; with no adapter or zero
        // rows the tap does nothing.
        options.rightButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View rootView = getRootView();
                final ListView lv = (ListView) rootView.findViewById(R.id.msgbox_list);

                String message = context.getString(R.string.msgbox_clear_confirm);

                if ((lv != null) && (ItemAdapter.from(lv) != null)) {
                    int count = ItemAdapter.from(lv).getCount();
                    if (count > 0) {
                        int ok = R.string.msgbox_clear;
                        int cancel = R.string.cancel;
                        DialogHelper.showDialog(context, message, ok, cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (ErrorHandler.checkNetwork(MsgBoxPage.this)) {
                                    int tag = GameApi.emptyMessageBox(new ResponseListener() {
                                        @Override
                                        public void onResponse(Request request, boolean success, Object response,
                                                Object error) {
                                            // On success the rows are cleared locally and the
                                            // empty tip is shown, without reloading from the
                                            // server.
                                            if (success) {
                                                ItemAdapter adapter = ItemAdapter.from(lv);
                                                adapter.clear();
                                                adapter.refresh();
                                                View contentView = MsgBoxPage.this.getRootView();
                                                TextView tips = (TextView) contentView.findViewById(R.id.msgbox_empty_tips);
                                                tips.setVisibility(View.VISIBLE);
                                                tips.setText(R.string.msgbox_empty);
                                            } else {
                                                ErrorHandler.handleError(error);
                                            }
                                        }
                                    });
                                    trackRequest(tag);
                                }
                            }
                        }, true);
                    }
                }
            }
        };

        return ListPageBuilder.build(context, this, options);

    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
    }

    @Override
    public void onDestroy(Context context) {
        // items is dropped before super.onDestroy. The callback in loadMessages checks
        // isDestroyed, so a late reply does not touch the list.
        items = null;
        super.onDestroy(context);
    }

    @Override
    protected void loadData() {
        loading = true;
        // At cursor zero the latest-message sync runs first. Its callback calls loadMessages
        // whether the sync succeeded or failed, so a failed sync does not block the listing.
        if (nextCursor == 0) {
            Context context = AppContext.getContext();
            // Defaults to "0" when no id has been stored.
            String lastMsgId = PreferenceUtils.getPreferences(context).getString("kt_query_last_msgid", "0");
            int tag = GameApi.getLatestMessages(lastMsgId, new ResponseListener() {
                @Override
                public void onResponse(Request request, boolean success, Object response, Object error) {
                    MessageManager manager = MessageManager.getInstance();
                    manager.onLatestMessages(success, response, error);
                    loadMessages();
                }
            });
            trackRequest(tag);
            return;
        }

        loadMessages();
    }

    private void loadMessages() {
        int tag = GameApi.listMessages(nextCursor, 15, new ResponseListener() {
            @Override
            public void onResponse(Request request, boolean success, Object response, Object error) {
                // Replies arriving after destruction are dropped, leaving loading true and the
                // list untouched.
                if (isDestroyed()) {
                    return;
                }
                // Read here because the page number decides below whether the rows replace or
                // extend the list.
                int curPage = getCurrentPage();
                MessagesResponse pagination = null;
                loading = false;
                endLoading();

                // Ends the pull-to-refresh indicator on both success and failure.
                getRefreshView().onRefreshComplete();

                if (success) {
                    pagination = (MessagesResponse) response;
                    if (pagination != null) {
                        ArrayList<MsgBoxMessage> models = pagination.getMessages();

                        // Only an empty first page means an empty box.
                        if (((models == null) || (models.size() == 0)) && isFirstPage(curPage)) {
                            View contentView = getRootView();
                            TextView tips = (TextView) contentView.findViewById(R.id.msgbox_empty_tips);
                            tips.setVisibility(View.VISIBLE);
                            tips.setText(R.string.msgbox_empty);
                        } else {
                            View contentView = getRootView();
                            TextView tips = (TextView) contentView.findViewById(R.id.msgbox_empty_tips);
                            tips.setVisibility(View.GONE);
                        }
                        // The reply's last message id becomes the next cursor, so a last id of
                        // "120" makes the next load list from cursor 120. Integer.parseInt throws
                        // NumberFormatException if the id is not a decimal integer.
                        nextCursor = Integer.parseInt(pagination.getLastMsgId());
                        showItems(toItems(models), curPage);
                        markReadMessages(models);
                    }
                } else {
                    KTError ktError = (KTError) error;
                    KTLog.d("YpMsgBoxListPage", "postRequestStoreData failed, errorCode = " + ktError.code);
                    ToastUtil.showToast(ktError.description);
                }
                // Runs on both success and failure. On failure it gets a null pagination and true
                // as its second argument; 15 matches the page size requested above.
                onPageLoaded(pagination, !success, 15);

            }
        });
        trackRequest(tag);
    }

    /**
     * A null model list yields an empty item list, not null. Each row is built with this page
     * passed in.
     */
    private ArrayList<ListItem> toItems(ArrayList<MsgBoxMessage> models) {
        int len = models == null ? 0 : models.size();
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        for (int i = 0; i < len; i++) {
            MsgBoxMessage model = models.get(i);
            MessageItem item = new MessageItem(this, model);
            items.add(item);
        }
        return items;
    }

    /**
     * Removes the given row from the list's adapter and redraws; deleteMessage calls it after a
     * successful delete. Does nothing when the list view is not found.
     */
    public void updateItem(MessageItem item) {
        ListView lv = (ListView) getRootView().findViewById(R.id.msgbox_list);
        if (lv != null) {
            ItemAdapter adapter = ItemAdapter.from(lv);
            adapter.removeItem(item);
            adapter.refresh();
        }
    }

    private void showItems(ArrayList<ListItem> addItems, int curPage) {
        ListView lv = (ListView) getRootView().findViewById(R.id.msgbox_list);
        // The first page gets a new adapter over the new rows. Later rows are each attached to the
        // existing adapter and appended to items, followed by a single refresh.
        if (isFirstPage(curPage)) {
            items = addItems;
            ItemAdapter adapter = new ItemAdapter(getContext(), lv, items);
            lv.setAdapter(adapter);
        } else {
            ItemAdapter adapter = ItemAdapter.from(lv);
            int count = (addItems == null) ? 0 : addItems.size();
            for (int i = 0; i < count; i++) {
                ListItem item = addItems.get(i);

                item.setAdapter(adapter);
                items.add(item);
            }
            adapter.refresh();
        }
    }

    // Reports the messages whose status is "0" as read
    private void markReadMessages(ArrayList<MsgBoxMessage> models) {
        // Each id is appended with a leading comma, so unread ids 7 and 9 give ",7,9". Rows
        // missing a status or an id are skipped.
        String msgIds = "";
        int len = models == null ? 0 : models.size();
        for (int i = 0; i < len; i++) {
            MsgBoxMessage model = models.get(i);
            String status = model.status;
            String msgId = model.msgId;
            if ((status == null) || (msgId == null)) {
                continue;
            }
            if (status.equals("0")) {
                msgIds += "," + msgId;
            }
        }

        SysUtils.generateDeviceId(getContext());
        String validationCode = "" + BaseInfo.gameId;
        User user = LoginManager.getCurrentUser();
        String token = null;
        if (user != null) {
            token = user.userToken;
        }

        // The read report is sent only when at least one message had status "0", and its reply is
        // not handled.
        if (!TextUtils.isEmpty(msgIds)) {
            GameApi.markMessagesRead(msgIds, null);
        }
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public void onRefresh() {
        // Resetting the cursor makes the reload start again with the latest-message sync.
        nextCursor = 0;
        reload();
    }

    @Override
    public void onShow(Context context) {
        super.onShow(context);
        // While a load is running, showing the page only stops the refresh indicator instead of
        // starting a second load.
        if (!loading) {
            nextCursor = 0;
            reload();
        } else {
            getRefreshView().onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int[] getClickableIds() {
        return null;
    }

    private void deleteMessage(final ListItem item, final MsgBoxMessage model) {
        if (ErrorHandler.checkNetwork(this)) {
            // The loading state covers the delete request, and the row is removed only after the
            // server reports success.
            beginLoading();
            int tag = GameApi.deleteMessage(model.msgId, new ResponseListener() {
                @Override
                public void onResponse(Request request, boolean success, Object response, Object error) {
                    endLoading();
                    if (success) {
                        updateItem((MessageItem) item);
                        ToastUtil.showToast(R.string.msgbox_deleted);
                    } else {
                        ErrorHandler.handleError(error);
                    }
                }
            });
            trackRequest(tag);
        }
    }

    private void claimReward(final ListItem item, final MsgBoxMessage model) {
        if (ErrorHandler.checkNetwork(this)) {
            beginLoading();

            GameApi.requestReward(model.msgId, new ResponseListener() {
                @Override
                public void onResponse(Request request, boolean success, Object response, Object error) {
                    // endLoading is skipped once the page is destroyed, but the result is still
                    // handled afterwards.
                    if (!isDestroyed()) {
                        endLoading();
                    }
                    if (success) {
                        RewardsResponse pagination = (RewardsResponse) response;
                        // Rewards are applied only when the response's signature check passes.
                        // Otherwise nothing happens and no error is shown.
                        if (pagination.verifySignature()) {
                            int newStatus = 1;
                            // Sets the row to state 1, then adds the rewards to ChannelConfig and
                            // confirms with a dialog.
                            item.updateState(newStatus, 0, null);
                            ChannelConfig config = ChannelConfig.getInstance();
                            config.addRewards(pagination.getRewards());
                            Context context = getContext();
                            String message = context.getString(R.string.msgbox_reward_received);
                            DialogHelper.showDialog(context, message, R.string.ok, R.string.cancel, null, false);
                        }
                    } else {
                        ErrorHandler.handleError(error);
                    }
                }
            });
        }
    }

    @Override
    public void onItemAction(ListItem item, int action, Object target) {
        // Every action assumes the target is a MsgBoxMessage and casts it without checking.
        MsgBoxMessage model = (MsgBoxMessage) target;

        // Action 4 claims a reward, 3 reports the promotion message and opens its download link, 0
        // opens the icon link and 2 deletes; any other code is ignored.
        switch (action) {
        case 4: {
            claimReward(item, model);
            break;
        }
        case 3: {
            String messageId = model.msgId;
            // The promotion request has no listener and only its tag is tracked. The link opens at
            // once, without waiting for the reply.
            int tag = GameApi.getPromotionMessage(messageId, null);
            trackRequest(tag);
            ErrorHandler.openUrl(null, null, model.downloadUrl);
            break;
        }
        case 0:
            ErrorHandler.openUrl(null, null, model.iconUrl);
            break;
        case 2:
            deleteMessage(item, model);
            break;

        default:
            break;
        }
    }

    @Override
    protected void onNotification(Notification notification) {
        // Any login status change closes the page.
        if ("elmetia.notification.account.loginstatuschanged".equals(notification.name)) {
            exitWithAnimation(getContext());
        }
    }

    @Override
    public int[] getAdapterIds() {
        // The message list is the only view listed here.
        return new int[] { R.id.msgbox_list };
    }

}
