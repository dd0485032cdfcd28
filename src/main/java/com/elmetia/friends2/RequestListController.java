/*
 * Shows incoming friend requests and lets the user accept or ignore each one, or ignore all of
 * them. Requests load through loadData, which checks login and asks for pages of 200 with cursor;
 * the first page replaces the adapter and later pages are appended. Accepting or ignoring one
 * request calls the API, lowers the stored new-request count by one and removes the row, leaving
 * the page once no row is left. Ignore-all resets the count to zero and switches away. On destroy
 * a notification reports whether the list was empty, and recommendations are switched off.
 */
package com.elmetia.friends2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanvotec.net.Request;
import com.lanvotec.net.ResponseListener;
import com.lanvotec.notification.Notification;
import com.lanvotec.notification.NotificationCenter;
import com.elmetia.core.AppContext;
import com.elmetia.core.NewMessageStatus;
import com.elmetia.core.ItemAdapter;
import com.elmetia.core.ListItem;
import com.elmetia.core.overlay.BaseListPage;
import com.elmetia.core.overlay.ErrorHandler;
import com.elmetia.core.overlay.ListPageBuilder;
import com.elmetia.core.overlay.ListPageListener;
import com.elmetia.dialog.DialogHelper;
import com.elmetia.friends.FriendRecommendSettings;
import com.elmetia.friends.api.FriendApi;
import com.elmetia.items.RequestItem;
import com.elmetia.model.RequestRecord;
import com.elmetia.open.KTError;
import com.elmetia.res.R.DrawableRes;
import com.elmetia.res.R.Id;
import com.elmetia.res.R.Layout;
import com.elmetia.res.R.StringRes;
import com.elmetia.response.RequestsResponse;
import com.elmetia.tools.ToastUtil;
import com.elmetia.tools.Tools;

import java.util.ArrayList;

public class RequestListController extends BaseListPage implements ListPageListener {

    private ListView listView;
    /**
     * Sent with every listing call; nothing here assigns it, so it stays 0.
     */
    private long cursor;

    public RequestListController(Context context, Intent intent) {
        super(context, intent);
        // Badge 4 (the friends tab) is cleared as soon as the page is built.
        NewMessageStatus.setBadge(4, false);
    }

    @Override
    protected int getLayoutId() {
        return Layout.friendRequests;
    }

    private void findViews() {
        listView = (ListView) getRootView().findViewById(Id.requestList);
    }

    @Override
    protected void initViews(Context context, View view) {
        super.initViews(context, view);
        findViews();
        // Loading starts only after findViews, since showItems writes to listView.
        initData();
    }

    private void initData() {
        loadData();
    }

    @Override
    protected View createTitleBar(Context context) {
        ListPageBuilder.NavBarOptions navBarOpts = new ListPageBuilder.NavBarOptions();
        navBarOpts.showBack = true;

        navBarOpts.title = AppContext.getContext().getResources().getString(StringRes.requestsTitle);

        navBarOpts.rightButtonIcon = DrawableRes.ignoreAllIcon;
        navBarOpts.rightButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Context context = getContext();
                DialogHelper.showDialog(context, context.getString(StringRes.ignoreAllRequestsMessage), StringRes.confirmYes,
                        StringRes.confirmNo, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog listener checks login again before it sends the
                                // ignore-all request.
                                if (!ErrorHandler.checkLogin(RequestListController.this)) {
                                    return;
                                }
                                beginLoading();
                                int reqId = FriendApi.denyAllFriendRequests(new ResponseListener() {

                                    @Override
                                    public void onResponse(Request request, boolean isSuccess, Object realData,
                                            Object error) {
                                        endLoading();
                                        if (isSuccess) {
                                            Context context = AppContext.getContext();
                                            // On success the stored count becomes 0 and
                                            // switchWithAnimation leaves the page without touching
                                            // the list.
                                            Tools.setNewRequestCount(context, 0);
                                            switchWithAnimation(context, null, null);
                                        } else {
                                            KTError kError = (KTError) error;
                                            ToastUtil.showToast(kError.description);
                                        }
                                    }
                                });
                                trackRequest(reqId);
                            }
                        }, true);

            }
        };
        return ListPageBuilder.build(context, this, navBarOpts);
    }

    @Override
    public void onDestroy(Context context) {
        // firstArg is 1 when there is no adapter or it has no rows, else 0; listView is read here
        // before it is set to null below.
        ItemAdapter adapter = ItemAdapter.from(listView);
        boolean isEmpty = (adapter == null) ? true : (adapter.getCount() == 0 ? true : false);
        Notification n = new Notification("com.elmetia.notification.friend.ui.clear.newrequests");
        n.firstArg = (isEmpty) ? 1 : 0;
        NotificationCenter.postNotification(n);

        listView = null;
        // Recommendations are switched off on leaving, as FriendsEntryController also does on
        // start.
        FriendRecommendSettings.setRecommendEnabled(false);

        super.onDestroy(context);
    }

    @Override
    protected void loadData() {
        // A failed login check sends no request at all.
        if (!ErrorHandler.checkLogin(this)) {
            return;
        }
        loadRequests();
    }

    private void loadRequests() {
        final int page = getCurrentPage();
        // Asks for up to 200 requests per page. The same 200 is passed to onPageLoaded so the base
        // class can decide whether more pages exist.
        int reqId = FriendApi.listFriendRequests(page, 200, cursor, new ResponseListener() {
            @Override
            public void onResponse(Request request, boolean isSuccess, Object realData, Object error) {
                // A response that arrives after destroy is dropped, since listView is null by
                // then.
                if (isDestroyed()) {
                    return;
                }
                getRefreshView().onRefreshComplete();
                RequestsResponse pagination = null;
                if (isSuccess) {
                    // On success the result is cast without a null check. The pagination is null
                    // on failure, and onPageLoaded is told an error happened.
                    pagination = (RequestsResponse) realData;
                    ArrayList<RequestRecord> models = pagination.getRequests();
                    showItems(buildItems(models), page);
                } else {
                    KTError kError = (KTError) error;
                    ToastUtil.showToast(kError.description);
                }
                onPageLoaded(pagination, !isSuccess, 200);
            }
        });
        trackRequest(reqId);

    }

    private ArrayList<ListItem> buildItems(ArrayList<RequestRecord> models) {
        int len = models == null ? 0 : models.size();
        ArrayList<ListItem> items = new ArrayList<ListItem>();

        for (int i = 0; i < len; i++) {
            RequestRecord model = models.get(i);
            RequestItem item = new RequestItem(model, this);
            items.add(item);
        }
        return items;
    }

    private void showItems(ArrayList<ListItem> addItems, int page) {
        // The first page replaces the adapter; later pages are added to the existing one through
        // addItems.
        if (isFirstPage(page)) {
            ItemAdapter adapter = new ItemAdapter(getContext(), this.listView, addItems);
            this.listView.setAdapter(adapter);

        } else {
            ItemAdapter adapter = ItemAdapter.from(this.listView);
            adapter.addItems(addItems);
            adapter.refresh();
        }
    }

    /**
     * Called from the accept and ignore callbacks; it does nothing once onDestroy has set listView
     * to null.
     */
    public void removeRequest(RequestRecord model) {
        if (this.listView != null) {
            ItemAdapter adapter = ItemAdapter.from(this.listView);
            // The rows that findItems gives for this request id are removed, then the list is
            // refreshed.
            for (ListItem item : adapter.findItems(model.requestId)) {
                adapter.removeItem(item);
            }
            adapter.refresh();
            // Removing the last row closes the page, so accepting the only pending request exits
            // at once.
            if (adapter.getCount() <= 0) {
                exitWithAnimation(getContext());
            }
        }
    }

    @Override
    protected boolean attachFooter() {
        // Both footer hooks return true without adding or removing any view.
        return true;
    }

    @Override
    protected boolean detachFooter() {
        return true;
    }

    @Override
    public int[] getClickableIds() {
        return null;
    }

    @Override
    public void onRefresh() {
        // A pull reloads from the first page.
        reload();
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        // Resume only ends any pull animation; unlike the feed, it makes no reload here.
        getRefreshView().onRefreshComplete();
    }

    @Override
    public void onClick(View v) {

    }

    private void ignoreRequest(final RequestRecord model) {
        if (!ErrorHandler.checkLogin(this)) {
            return;
        }

        beginLoading();
        int reqId = FriendApi.denyFriendRequest(model.requestId, new ResponseListener() {

            @Override
            public void onResponse(Request request, boolean isSuccess, Object realData, Object error) {
                endLoading();
                if (isSuccess) {
                    Context context = AppContext.getContext();
                    // The stored count goes down by one, for example from 3 to 2, before the row
                    // is removed.
                    int newRequestCount = Tools.getNewRequestCount(context) - 1;
                    Tools.setNewRequestCount(context, newRequestCount);

                    removeRequest(model);
                } else {
                    ErrorHandler.handleError(error);
                }
            }
        });
        trackRequest(reqId);

    }

    private void acceptRequest(final RequestRecord model) {
        if (!ErrorHandler.checkLogin(this)) {
            return;
        }

        beginLoading();
        int reqId = FriendApi.acceptFriendRequest(model.requestId, new ResponseListener() {

            @Override
            public void onResponse(Request request, boolean isSuccess, Object realData, Object error) {
                endLoading();
                if (isSuccess) {
                    Context context = getContext();
                    int newRequestCount = Tools.getNewRequestCount(context) - 1;
                    Tools.setNewRequestCount(context, newRequestCount);

                    removeRequest(model);
                    // Accepting also shows a confirmation toast; ignoring does not.
                    ToastUtil.showToast(StringRes.requestAccepted);
                } else {
                    ErrorHandler.handleError(error);
                }
            }
        });
        trackRequest(reqId);

    }

    @Override
    public void onItemAction(ListItem item, int action, Object param) {
        RequestRecord model;
        // Action 1 accepts and action 2 ignores; other codes, including 0, do nothing.
        switch (action) {
            case 1:
                model = (RequestRecord) param;
                acceptRequest(model);

                break;
            case 2:
                model = (RequestRecord) param;
                ignoreRequest(model);
                break;
            default:
                break;
        }
    }

    @Override
    public int[] getAdapterIds() {
        return new int[] {Id.requestList};
    }

}
