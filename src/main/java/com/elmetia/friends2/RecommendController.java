/*
 * Lists recommended users so the user can tick several and send them friend requests in one call.
 * The list loads once, from initViews, through loadRecommendList, while the base loadData does
 * nothing. Each user becomes a RecommendItem whose tick and untick actions add or remove its id in
 * selectedIds, which also enables or disables the send button. Sending joins the ids with commas.
 * On success, as with the title bar's skip button, the page posts the recommend-complete
 * notification and closes.
 */
package com.elmetia.friends2;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanvotec.net.Request;
import com.lanvotec.net.ResponseListener;
import com.lanvotec.notification.Notification;
import com.lanvotec.notification.NotificationCenter;
import com.elmetia.core.ItemAdapter;
import com.elmetia.core.ListItem;
import com.elmetia.core.overlay.BaseListPage;
import com.elmetia.core.overlay.ErrorHandler;
import com.elmetia.core.overlay.ListPageBuilder;
import com.elmetia.core.overlay.ListPageListener;
import com.elmetia.friends.api.FriendApi;
import com.elmetia.items.RecommendItem;
import com.elmetia.model.User;
import com.elmetia.res.R.Id;
import com.elmetia.res.R.Layout;
import com.elmetia.res.R.StringRes;
import com.elmetia.response.UsersResponse;

import java.util.ArrayList;

public class RecommendController extends BaseListPage implements ListPageListener {

    /**
     * Ids of ticked users in tick order; remove takes out the first matching copy.
     */
    private ArrayList<String> selectedIds = new ArrayList<String>();
    private ListView listView;
    /**
     * One request of this size is made; no further pages are asked for.
     */
    private final int pageSize = 20;

    public RecommendController(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return Layout.friendRecommend;
    }

    public void findViews() {
        listView = (ListView) getRootView().findViewById(Id.recommendList);
    }

    @Override
    protected void initViews(Context context, View view) {
        super.initViews(context, view);

        // The indicator started here is closed by endLoading in the list callback.
        beginLoading();
        initUi();
    }

    private void initUi() {
        findViews();
        initData();
    }

    private void initData() {

        loadRecommendList();

    }

    @Override
    protected View createTitleBar(Context context) {
        ListPageBuilder.NavBarOptions navBar = new ListPageBuilder.NavBarOptions();
        navBar.title = context.getResources().getString(StringRes.recommendTitle);
        navBar.rightText = context.getString(StringRes.recommendSkip);
        // Skip ends the flow the same way a successful send does, but without sending anything.
        navBar.rightButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationCenter.postNotification(new Notification("com.elmetia.notification.friend.recommend.complete"));
                exitWithAnimation(getContext());
            }
        };
        return ListPageBuilder.build(context, this, navBar);
    }

    @Override
    protected boolean attachFooter() {
        return false;
    }

    @Override
    protected boolean detachFooter() {
        return false;
    }

    @Override
    public int[] getClickableIds() {
        return new int[] {Id.sendRequestsButton};
    }

    @Override
    protected void loadData() {

    }

    protected void loadRecommendList() {
        int reqId = FriendApi.listRecommendedUsers(pageSize, new ResponseListener() {

            @Override
            public void onResponse(Request request, boolean isSuccess, Object realData, Object error) {
                // A response that arrives after destroy is dropped before any view is touched.
                if (isDestroyed()) {
                    return;
                }
                endLoading();
                if (isSuccess) {
                    UsersResponse response = (UsersResponse) realData;
                    if (response != null) {
                        ArrayList<User> models = response.getUsers();
                        // Page 0 is passed, and showItems replaces the adapter every time.
                        showItems(buildItems(models), 0);
                    }

                } else {
                    ErrorHandler.handleError(error);
                }
            }
        });
        trackRequest(reqId);

    }

    private ArrayList<ListItem> buildItems(ArrayList<User> models) {
        int len = models == null ? 0 : models.size();
        ArrayList<ListItem> items = new ArrayList<ListItem>();

        for (int i = 0; i < len; i++) {
            ListItem item = new RecommendItem(this, models.get(i), true);
            items.add(item);
        }
        return items;
    }

    private void showItems(ArrayList<ListItem> addItems, int page) {
        ItemAdapter adapter = new ItemAdapter(getContext(), this.listView, addItems);
        this.listView.setAdapter(adapter);

    }

    public void addSelected(RecommendItem item) {
        // The user id is stored as the key; the item itself is not kept.
        this.selectedIds.add(item.user.userId);
        // The send button is enabled exactly while at least one id is selected.
        getRootView().findViewById(Id.sendRequestsButton).setEnabled(!selectedIds.isEmpty());
    }

    public void removeSelected(RecommendItem item) {
        this.selectedIds.remove(item.user.userId);
        getRootView().findViewById(Id.sendRequestsButton).setEnabled(!selectedIds.isEmpty());
    }

    private void sendFriendRequests() {
        // Nothing is built or sent when the login check fails.
        if (!ErrorHandler.checkLogin(this)) {
            return;
        }
        // comma-separated list of the selected user ids
        String userids = "";
        for (String id : this.selectedIds) {
            userids += (id + ",");

        }

        // For ids a and b the loop builds "a,b," and the trailing comma is cut to give "a,b"; with
        // nothing selected the string stays empty and is sent as it is.
        if (userids.length() > 0) {
            userids = userids.substring(0, userids.length() - 1);
        }
        beginLoading();
        int reqId = FriendApi.sendFriendRequest(userids, new ResponseListener() {

            @Override
            public void onResponse(Request request, boolean isSuccess, Object realData, Object error) {
                endLoading();
                if (isSuccess) {
                    // The selection is cleared only on success, so a failed send keeps the ticks
                    // for another try.
                    selectedIds.clear();
                    NotificationCenter.postNotification(new Notification("com.elmetia.notification.friend.recommend.complete"));
                    exitWithAnimation(getContext());
                } else {
                    ErrorHandler.handleError(error);
                }
            }
        });
        trackRequest(reqId);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Id.sendRequestsButton) {

            sendFriendRequests();
        }
    }

    @Override
    public void onItemAction(ListItem item, int action, Object param) {
        // Item actions: 0 ticks a row, 1 unticks it, 2 opens the user's profile.
        switch (action) {
            case 0:
                addSelected((RecommendItem) param);
                break;
            case 1:
                removeSelected((RecommendItem) param);
                break;
            case 2: {
                // Action 2 passes its param to ErrorHandler.handleItemAction unchanged.
                ErrorHandler.handleItemAction(this, param);
            }
                break;

            default:
                break;
        }
    }

    @Override
    public int[] getAdapterIds() {
        return new int[] {Id.recommendList};
    }

    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);
    }

}
