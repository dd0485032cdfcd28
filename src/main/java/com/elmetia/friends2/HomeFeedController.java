/*
 * Shows the friends activity feed as a paged list. The base list page drives loading through
 * loadData, which asks FriendApi for pageSize actions starting at page * pageSize. The callback
 * wraps each action in a FeedItem and either replaces the list for the first page or appends to
 * the items list and refreshes the adapter. A pull sets isRefreshing and reloads, and onResume
 * reloads only when no pull is waiting for its answer. Row taps come back through onItemAction,
 * which opens a profile or a topic detail page.
 */
package com.elmetia.friends2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotec.net.Request;
import com.lanvotec.net.ResponseListener;
import com.lanvotec.notification.Notification;
import com.lanvotec.notification.NotificationCenter;
import com.elmetia.analytics.Analytics;
import com.elmetia.d.share.TopicDetailController;
import com.elmetia.core.AppContext;
import com.elmetia.core.ItemAdapter;
import com.elmetia.core.ListItem;
import com.elmetia.core.overlay.BaseListPage;
import com.elmetia.core.overlay.ListPageListener;
import com.elmetia.core.overlay.MainFrameLauncher;
import com.elmetia.friends.api.FriendApi;
import com.elmetia.items.FeedItem;
import com.elmetia.model.ActivityItem;
import com.elmetia.model.Topic;
import com.elmetia.model.User;
import com.elmetia.open.KTError;
import com.elmetia.profile.ProfilePage;
import com.elmetia.res.R.Id;
import com.elmetia.res.R.Layout;
import com.elmetia.response.ActionsResponse;
import com.elmetia.tools.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

public class HomeFeedController extends BaseListPage implements ListPageListener {

    private ListView listView;
    private TextView emptyView;
    /**
     * Used both as the request size and in the request offset, so page 2 starts at offset 60.
     */
    private final int pageSize = 30;
    /**
     * Holds the rows of the first-page adapter; later pages append to it, and onDestroy drops it.
     */
    private ArrayList<ListItem> items;

    /**
     * Set by onRefresh and cleared in every response, so onResume does not start a second reload
     * while a pull is in flight.
     */
    private boolean isRefreshing;

    public HomeFeedController(Context context, Intent intent, HashMap<String, Object> paramObjects) {
        super(context, intent, paramObjects);
        // Login-status changes arrive in update.
        NotificationCenter.addObserver(this, "elmetia.notification.account.loginstatuschanged");
        setControllerManager(MainFrameLauncher.getControllerManager());
    }

    @Override
    protected void initViews(Context context, View view) {
        super.initViews(context, view);
        listView = (ListView) view.findViewById(Id.feedList);
        emptyView = (TextView) view.findViewById(Id.feedEmptyText);

        setupList(view);
        setupListView(listView);

        // The first page is asked for by onResume, which follows at once; the response's
        // endLoading closes the indicator.
        beginLoading();
    }

    @Override
    protected int getLayoutId() {
        return Layout.friendFeed;
    }

    @Override
    public void onDestroy(Context context) {
        items = null;
        super.onDestroy(context);
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
    }

    private void setupList(View view) {

        Context context = getContext();
        // The context is cast to Activity without a check, so this page needs an Activity context
        // for setupList and loadFeed.
        Activity activity = (Activity) context;

        // This adapter starts with no items; the first showItems replaces it with an adapter built
        // on the loaded rows.
        final ItemAdapter adapter = new ItemAdapter(activity, listView, null);

        // A header view is added before setAdapter and then removed again, after which the
        // adapter is set again.
        View header = new View(AppContext.getContext());
        listView.addHeaderView(header);
        listView.setAdapter(adapter);

        listView.removeHeaderView(header);
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        loadFeed();
    }

    private void loadFeed() {
        Activity activity = (Activity) this.getContext();
        final int page = getCurrentPage();
        // The "more" event is tracked only for pages after the first and only when rows are
        // already shown.
        if (page > 0) {
            if (this.items != null && !this.items.isEmpty()) {
                Analytics.trackEvent(activity, "elmetia_community_topic_more", null);
            }
        }

        // Page 0 asks for rows 0 to 29 and page 1 for rows 30 to 59; the page number is captured
        // as final so the callback uses the page that was asked for.
        int reqId = FriendApi.listFriendActions(page * pageSize, pageSize, new ResponseListener() {

            @Override
            public void onResponse(Request request, boolean isSuccess, Object realData, Object error) {
                // The refresh view, the loading indicator and isRefreshing are reset first,
                // whatever the outcome.
                getRefreshView().onRefreshComplete();
                endLoading();
                isRefreshing = false;

                ActionsResponse pagination = null;
                if (isSuccess) {
                    pagination = (ActionsResponse) realData;

                    // A successful but null payload shows nothing, yet still reaches onPageLoaded
                    // as null.
                    if (pagination != null) {
                        ArrayList<ActivityItem> models = pagination.getActions();
                        showItems(buildItems(models, page), page);
                    }

                } else {
                    // The error object is cast to KTError and its description shown as a toast.
                    KTError kError = (KTError) error;
                    ToastUtil.showToast(kError.description);
                }
                // Reached on success and failure; the inverted success flag and pageSize go to the
                // base page with the response.
                onPageLoaded(pagination, !isSuccess, pageSize);
            }
        });
        // trackRequest ties the request id to this page.
        trackRequest(reqId);

    }

    private ArrayList<ListItem> buildItems(ArrayList<ActivityItem> models, int page) {
        int len = models == null ? 0 : models.size();
        // The empty text is shown only when the first page is empty; an empty later page leaves
        // it as it is.
        if (len > 0) {
            emptyView.setVisibility(View.GONE);
        } else if (isFirstPage(page)) {
            emptyView.setVisibility(View.VISIBLE);
        }
        ArrayList<ListItem> items = new ArrayList<ListItem>();

        for (int i = 0; i < len; i++) {
            ActivityItem tm = models.get(i);
            ListItem item = new FeedItem(this, tm);
            items.add(item);

        }

        return items;
    }

    private void showItems(ArrayList<ListItem> addItems, int page) {
        // A response that arrives after the views are gone is ignored.
        if (this.listView == null) {
            return;
        }

        // The first page replaces items and the whole adapter, discarding any rows from earlier
        // loads.
        if (isFirstPage(page)) {
            this.items = addItems;
            ItemAdapter adapter = new ItemAdapter(getContext(), this.listView, items);
            this.listView.setAdapter(adapter);
        } else {
            // Later pages reuse the list's current adapter: each item is pointed at it, appended
            // to this.items, the list the first-page adapter was built with, and then refresh is
            // called.
            ItemAdapter adapter = ItemAdapter.from(this.listView);
            int len = addItems == null ? 0 : addItems.size();
            for (int i = 0; i < len; i++) {
                ListItem item = addItems.get(i);
                item.setAdapter(adapter);
                this.items.add(item);
            }
            adapter.refresh();
        }
    }

    @Override
    protected boolean attachFooter() {
        // The base page's one footer view is added; the base footer lifecycle is reported as
        // handled by returning true.
        listView.addFooterView(getFooterView());
        return true;
    }

    @Override
    protected boolean detachFooter() {
        // Removes the same base footer view that attachFooter added.
        listView.removeFooterView(getFooterView());
        return true;
    }

    /**
     * A pull on the list loads the first page again; isRefreshing stays set until the answer.
     */
    @Override
    public void onRefresh() {
        isRefreshing = true;
        reload();
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);

        // onResume also runs right after initViews, so this reload fetches the first page then;
        // during a pull it only ends the refresh animation, as onRefresh already called reload.
        if (!isRefreshing) {
            reload();
        } else {
            getRefreshView().onRefreshComplete();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Anything that is not a Notification is ignored.
        if (data == null || (data instanceof Notification) == false) {
            return;
        }
        Notification n = (Notification) data;
        if ("elmetia.notification.account.loginstatuschanged".equals(n.name)) {
        }
    }

    @Override
    public int[] getClickableIds() {
        // Returns null, so no view ids are registered for clicks here.
        return null;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemAction(ListItem item, int action, Object param) {
        // Action 0 carries a User and opens its profile; action 1 carries a Topic and opens its
        // detail page and tracks a click event; other codes do nothing.
        switch (action) {
            case 0:
                User userModel = (User) param;
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("model", userModel);

                ProfilePage controller = new ProfilePage(getContext(), null, params);
                this.pushController(getContext(), controller);
                break;
            case 1:
                Topic topicModel = (Topic) param;
                // A null topic is skipped, so neither a page nor an event follows.
                if (param != null) {

                    HashMap<String, Object> topicparams = new HashMap<String, Object>();
                    topicparams.put("model", topicModel);
                    TopicDetailController tdController = new TopicDetailController(AppContext.getContext(), null, topicparams);
                    this.pushController(getContext(), tdController);

                    Analytics.trackEvent(AppContext.getContext(), "elmetia_community_topic_detail_click", null);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public int[] getAdapterIds() {
        // The feed list is the one adapter view this page reports.
        return new int[] {Id.feedList};
    }
}
