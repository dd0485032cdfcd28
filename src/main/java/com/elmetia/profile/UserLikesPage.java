/*
 * Shows a paged list of the users who liked the user passed as "model" in the params map. onResume
 * and pull-to-refresh call reload, and loadData calls fetchPage, which asks
 * AccountApi.getLikerList for 8 users at the current page and static cursor. The response becomes
 * UserListItems, which replace the adapter on the first page or are appended otherwise, and is
 * then passed to onPageLoaded. On one's own profile, a response time is kept per user in
 * preferences and handed to each item, and closing the page clears badge 16.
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
import com.lanvotec.util.PreferenceUtils;
import com.elmetia.account.api.AccountApi;
import com.elmetia.core.AppContext;
import com.elmetia.core.ItemAdapter;
import com.elmetia.core.ListItem;
import com.elmetia.core.NewMessageStatus;
import com.elmetia.core.overlay.BaseListPage;
import com.elmetia.core.overlay.ErrorHandler;
import com.elmetia.core.overlay.ListPageBuilder;
import com.elmetia.core.overlay.ListPageListener;
import com.elmetia.item.UserListItem;
import com.elmetia.login.LoginManager;
import com.elmetia.model.User;
import com.elmetia.res.R.Id;
import com.elmetia.res.R.Layout;
import com.elmetia.res.R.StringRes;
import com.elmetia.response.GameUserResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class UserLikesPage extends BaseListPage implements ListPageListener{
	private User user;
	private ArrayList<ListItem> items;
	/**
	 * Reset to "0" whenever a page is constructed and sent unchanged with every request.
	 */
	public static String pageCursor;
	private boolean isMyProfile = false;
	
	public UserLikesPage(Context pContext, Intent pIntent,HashMap<String, Object> pParams) {
		super(pContext, pIntent);
		user=(User)pParams.get("model");
		pageCursor = "0";
		// Defaults to false when the intent lacks the extra. It picks the title, the badge
		// clearing and the stored query time.
		isMyProfile = pIntent.getBooleanExtra("is_myprofile", false);
	}

	@Override
	protected void initViews(Context pContext, View pView) {
		super.initViews(pContext, pView);
		ListView listView = (ListView) pView.findViewById(Id.LIST_VIEW_ID);
		ItemAdapter adapter = new ItemAdapter(getContext(), listView,
				null);
		listView.setAdapter(adapter);
		setupListView(listView);
		// The first page is asked for by onResume, which follows at once; the response's
		// endLoading closes the indicator.
		beginLoading();
	}

	@Override
	protected int getLayoutId() {
		return Layout.USER_LIST;
	}

	@Override
	protected View createTitleBar(Context pContext) {
		ListPageBuilder.NavBarOptions lNavBarOptions = new ListPageBuilder.NavBarOptions();
		lNavBarOptions.showBack = true;
		if(isMyProfile){
			lNavBarOptions.title = AppContext.getContext().getString(StringRes.TitleTagedPeople);
		}else{

			lNavBarOptions.title = AppContext.getContext().getString(StringRes.TitleOtherLikePeople);
		}
		return ListPageBuilder.build(pContext, this,lNavBarOptions);
	}
	@Override
	public void onDestroy(Context pContext) {
		if(this.isMyProfile){
			// Badge 16 is cleared only for one's own profile; the user and items are then dropped
			// before the base teardown.
			NewMessageStatus.setBadge(16, false);
		}
		user=null;
		items=null;
		super.onDestroy(pContext);
	}
	@Override
	protected void loadData() {
		fetchPage();
	}
	
	private void fetchPage() {
		final int curPage = getCurrentPage();
		// Page size is 8 both here and in onPageLoaded. curPage is captured so the callback
		// reports the page that was requested.
		int tagId = AccountApi.getLikerList(user.userId, pageCursor, curPage, 8, new ResponseListener() {
			@Override
			public void onResponse(Request pRequest, boolean pSuccess, Object pResponseObj, Object pErrorObj) {
				// A response arriving after destroy is dropped before any view is touched.
				if(UserLikesPage.this.isDestroyed()){
					return;
				}
				endLoading();
				getRefreshView().onRefreshComplete();
				GameUserResponse resp = null;
				if (pSuccess) {
				 resp = (GameUserResponse) pResponseObj;
				 ArrayList<User> models=resp.getUsers();
				 showItems(toItems(models),curPage);
				 if(isMyProfile){
		    			// The key is "kt_query_user_likes" plus the viewed user's id, while
		    			// toItems builds it from the logged-in user's id. Because this write
		    			// follows showItems, items from this response get the time stored by an
		    			// earlier response, or 0 the first time.
		    			SharedPreferences.Editor editor = PreferenceUtils.getEditor(getContext());
		    			String key = "kt_query_user_likes" + user.userId;
		    			editor.putLong(key, resp.getTime());
		    			PreferenceUtils.commit(editor);
		    		}
				 // The empty tip is set from the total only on the first page; later pages leave
				 // it as it is.
				 if(isFirstPage(curPage)){
					 if(resp.getTotal() <= 0){
						 getRootView().findViewById(Id.TOPIC_EMPTY_TIP).setVisibility(View.VISIBLE);
					 }else{
						 getRootView().findViewById(Id.TOPIC_EMPTY_TIP).setVisibility(View.GONE);
					 }
				 }
				} else {
					ErrorHandler.handleError(pErrorObj);
				}
				// resp stays null on failure, and the second argument is true exactly when the
				// request failed.
				UserLikesPage.this.onPageLoaded(resp, !pSuccess, 8);
			}
		});
		trackRequest(tagId);
	}
	private ArrayList<ListItem> toItems(ArrayList<User> users) {
		int len=0;
		if (users != null) {
			len = users.size();
		}
		ArrayList<ListItem> listItems = new ArrayList<ListItem>();
		// Stays 0 when this is not one's own profile or when nothing was stored under the key.
		long localQueryTime = 0;
		if(isMyProfile){
			SharedPreferences spf = PreferenceUtils.getPreferences(getContext());
			String key = "kt_query_user_likes" + LoginManager.getCurrentUser().userId;
			localQueryTime = spf.getLong(key, 0);
		}
		for (int i = 0; i < len; i++) {
			UserListItem listItem = new UserListItem(users.get(i), this,localQueryTime,isMyProfile);
			listItems.add(listItem);
		}
		return listItems;
	}
	private void showItems(ArrayList<ListItem> addItems, int page) {
		TextView emptyTipTxt = ((TextView)getRootView().findViewById(Id.TOPIC_EMPTY_TIP));
		int rid = 0;
		// TipForNoAtedFeeds is used only when someone is logged in and the viewed user id equals
		// theirs; otherwise only_show_who_liked_i is used.
		if(LoginManager.getCurrentUser() == null || !user.userId.equals(LoginManager.getCurrentUser().userId)){
			rid = StringRes.only_show_who_liked_i;
			emptyTipTxt.setText(rid);
		}else{
			rid = StringRes.TipForNoAtedFeeds;
			emptyTipTxt.setText(rid);
		}
		
		ListView listView = (ListView) getRootView().findViewById(Id.LIST_VIEW_ID);
		// The first page gets a new adapter over a new list; later pages append to the adapter
		// already on the ListView and refresh it.
		if (isFirstPage(page)) {
			this.items = addItems;
			ItemAdapter adapter = new ItemAdapter(getContext(), listView, this.items);
			listView.setAdapter(adapter);
		} else {
			ItemAdapter adapter = ItemAdapter.from(listView);
			adapter.addItems(addItems);
			adapter.refresh();
		}
	}
	@Override
	protected boolean isLoadMoreEnabled() {
		return true;
	}
	@Override
	protected boolean isRefreshEnabled() {
		return true;
	}
	@Override
	public int[] getClickableIds() {
		return null;
	}
	
	@Override
	public void onRefresh() {
		reload();
	}

	@Override
	public void onResume(Context pContext){
	    super.onResume(pContext);
	    reload();
	}
	@Override
	public void onClick(View v) {
	}
	@Override
	public void onItemAction(ListItem item, int action, Object data) {
		// Action 1 is handed to ErrorHandler.handleItemAction with its data; other actions are
		// ignored.
		switch (action) {
		case 1:
			ErrorHandler.handleItemAction(this, data);
			break;
		default:
			break;
		}
	}

	@Override
	public int[] getAdapterIds() {
		return new int[] { Id.LIST_VIEW_ID };
	}

}
