/*
 * Lists topic pages requested for one user, who arrives as the "model" User, at 10 per request,
 * with refresh and load-more from BaseListPage. The constructor reads the user and the
 * is_myprofile flag and subscribes to deleted-topic notifications, which trigger a reload.
 * initViews finds the list, binds an empty adapter and asks for the first page. Each response
 * either replaces the adapter or appends to it. On the owner's own list, the response time is
 * saved in preferences and read back when items are built, and closing the page clears a badge and
 * flags ProfilePage.
 */
package com.elmetia.profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotec.net.Request;
import com.lanvotec.net.ResponseListener;
import com.lanvotec.notification.Notification;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.PreferenceUtils;
import com.elmetia.d.share.TopicDetailController;
import com.elmetia.d.topic.TopicApi;
import com.elmetia.core.AppContext;
import com.elmetia.core.NewMessageStatus;
import com.elmetia.core.ItemAdapter;
import com.elmetia.core.ListItem;
import com.elmetia.core.overlay.BaseListPage;
import com.elmetia.core.overlay.ErrorHandler;
import com.elmetia.core.overlay.ListPageBuilder;
import com.elmetia.core.overlay.ListPageListener;
import com.elmetia.items.TopicItem;
import com.elmetia.login.LoginManager;
import com.elmetia.model.TopicSummary;
import com.elmetia.model.User;
import com.elmetia.res.R.Id;
import com.elmetia.res.R.Layout;
import com.elmetia.res.R.StringRes;
import com.elmetia.response.TopicFeedResponse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户的topics列表
 * 
 */
public class UserTopicsFragment extends BaseListPage implements ListPageListener {
	private ListView listView;
	private User model;
	private boolean isMyProfile;
	ArrayList<ListItem> items;

	/**
	 * paramObjects must hold a User under "model". A missing is_myprofile extra means the list is
	 * treated as another user's.
	 */
	public UserTopicsFragment(Context context, Intent intent, HashMap<String, Object> paramObjects) {
		super(context, intent);
		model = (User) paramObjects.get("model");
		isMyProfile = intent.getBooleanExtra("is_myprofile", false);

		// Deleted-topic notifications reach onNotification, which reloads the list.
		NotificationCenter.addObserver(this, "elmetia.notification.community.deletedtopic");
	}

	@Override
	protected void initViews(Context context, View view) {
		super.initViews(context, view);
		findListView();
		initDefaults();
		setupContent();
	}

	@Override
	protected int getLayoutId() {
		return Layout.userTopicsPage;
	}

	@Override
	public void onResume(Context context) {
		super.onResume(context);
	}

	@Override
	public void onDestroy(Context context) {
		listView = null;
		model = null;
		items = null;
		// Only the owner's own list clears this badge and sets ProfilePage.sPendingNotice, and it
		// does so before the base teardown.
		if (isMyProfile) {
			NewMessageStatus.setBadge(8, false);
			ProfilePage.sPendingNotice = true;
		}
		super.onDestroy(context);
	}

	@Override
	protected View createTitleBar(Context context) {
		ListPageBuilder.NavBarOptions options = new ListPageBuilder.NavBarOptions();
		options.showBack = true;
		String title = "";
		if (isMyProfile) {
			title = AppContext.getContext().getString(StringRes.myTopicsTitle);
		} else {
			title = AppContext.getContext().getString(StringRes.userTopicsTitle);
		}

		options.title = title;
		// Both the title text and the built bar use the application context, not the context
		// argument.
		return ListPageBuilder.build(AppContext.getContext(), this, options);
	}

	private void findListView() {
		listView = (ListView) getRootView().findViewById(Id.listView);
	}

	private void initDefaults() {

	}

	/**
	 * Order matters: an empty adapter is bound before setupListView, and the page counter is reset
	 * before the first request reads it.
	 */
	private void setupContent() {
		setupAdapter();
		setupListView(listView);
		resetPage();
		loadTopics();
	}

	private void setupAdapter() {
		// Starts with no items. The first response replaces this adapter.
		ItemAdapter mAdapter = new ItemAdapter(getContext(), listView, null);
		listView.setAdapter(mAdapter);
	}

	private void loadTopics() {
		// Page and last request time are captured before the request is sent, so the callback
		// handles the page this request asked for.
		final int curPage = getCurrentPage();
		long preRequestTime = getLastRequestTime();
		beginLoading();
		// Asks for 10 topics per page for the shown user. The same 10 is passed to onPageLoaded.
		int tag = TopicApi.listFollowedTopicsPage(model.userId, curPage, 10, preRequestTime, new ResponseListener() {
			@Override
			public void onResponse(Request request, boolean success, Object successObj, Object failureObj) {
				TopicFeedResponse pagination = null;
				endLoading();
				if (success) {
					pagination = (TopicFeedResponse) successObj;
					ArrayList<TopicSummary> models = pagination.getTopics();
					// buildTopicItems reads the saved time before the block below overwrites it.
					// For example, with 100 saved and a response time of 250, the items get 100
					// and 250 is stored for the next load.
					showTopicItems(buildTopicItems(models), curPage);

					if (isMyProfile) {
						SharedPreferences.Editor editor = PreferenceUtils.getEditor(getContext());
						// Key is the fixed prefix plus the user id. For example, user 42 gives
						// kt_query_user_topics42.
						String key = "kt_query_user_topics" + model.userId;
						editor.putLong(key, pagination.getTime());
						PreferenceUtils.commit(editor);
					}

					if (isFirstPage(curPage)) {
					}
				} else {
					ErrorHandler.handleError(failureObj);
				}
				// Reached on both outcomes. On failure pagination is null and the error flag is
				// true, and the refresh view is completed afterwards.
				onPageLoaded(pagination, !success, 10);
				getRefreshView().onRefreshComplete();
			}
		});
		trackRequest(tag);
	}

	@Override
	protected void loadData() {
		loadTopics();
	}

	private ArrayList<ListItem> buildTopicItems(ArrayList<TopicSummary> models) {
		int len = 0;
		if (models == null) {
			len = 0;
		} else {
			len = models.size();
		}

		ArrayList<ListItem> items = new ArrayList<ListItem>();
		// Stays 0 unless this is the owner's list. In that case it is the time stored under the
		// logged-in user's key, or 0 if none was ever saved.
		long lastQueryTime = 0;
		if (isMyProfile) {
			lastQueryTime = PreferenceUtils.getPreferences(getContext())
					.getLong("kt_query_user_topics" + LoginManager.getCurrentUser().userId, 0);
		}
		for (int i = 0; i < len; i++) {
			TopicItem item = new TopicItem(models.get(i), this, lastQueryTime, isMyProfile);
			items.add(item);
		}

		return items;
	}

	private void showTopicItems(ArrayList<ListItem> addItems, int page) {
		// First page: pick the empty message by profile type. If nothing came back, show it and
		// clear any current adapter; otherwise hide it. Then bind a new adapter with the batch
		// even when it is empty.
		if (isFirstPage(page)) {
			int tvtext;
			if (isMyProfile) {
				tvtext = StringRes.myTopicsEmpty;
			} else {
				tvtext = StringRes.userTopicsEmpty;
			}
			if (addItems == null || addItems.size() == 0) {
				TextView tv = (TextView) getRootView().findViewById(Id.emptyText);
				tv.setVisibility(View.VISIBLE);
				tv.setText(tvtext);
				ItemAdapter adapter = ItemAdapter.from(listView);
				if (adapter != null) {
					adapter.clear();
					adapter.refresh();
				}
			} else {
				((TextView) getRootView().findViewById(Id.emptyText)).setVisibility(View.GONE);
			}

			ItemAdapter adapter = new ItemAdapter(getContext(), listView, addItems);
			listView.setAdapter(adapter);
		} else {
			// Later pages append to the adapter already bound to the list.
			ItemAdapter adapter = ItemAdapter.from(listView);
			adapter.addItems(addItems);
			adapter.refresh();
		}
	}

	@Override
	protected void onNotification(Notification notification) {
		if (notification.matches("elmetia.notification.community.deletedtopic")) {
			reload();
		}
	}

	@Override
	protected boolean isRefreshEnabled() {
		return true;
	}

	@Override
	protected boolean isLoadMoreEnabled() {
		return true;
	}

	@Override
	public int[] getClickableIds() {
		return null;
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Refresh resets to the first page before loading, so the response takes the replace path.
		resetPage();
		loadTopics();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemAction(ListItem item, int action, Object model) {
		switch (action) {
		// Action 1 opens the topic detail with the item's model under "model". Any other action is
		// ignored.
		case 1:
			HashMap<String, Object> paramObjects = new HashMap<String, Object>();
			paramObjects.put("model", model);
			TopicDetailController controller = new TopicDetailController(AppContext.getContext(), new Intent(), paramObjects);
			pushController(AppContext.getContext(), controller);
			break;
		default:
			break;
		}
	}

	@Override
	public int[] getAdapterIds() {
		return new int[] { Id.listView };
	}
}
