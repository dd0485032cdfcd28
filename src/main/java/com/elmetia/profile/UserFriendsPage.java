/*
 * Lists the friends of the user passed in the params under "model". The views are set up, loading
 * begins, and loadData fetches the list, with refresh turned off. Each response builds one
 * UserListItem per friend into a fresh adapter and shows the empty tip when there are none. Item
 * actions from those rows are passed on to ErrorHandler.handleItemAction.
 */
package com.elmetia.profile;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotec.net.Request;
import com.lanvotec.net.ResponseListener;
import com.elmetia.core.ItemAdapter;
import com.elmetia.core.ListItem;
import com.elmetia.core.overlay.BaseListPage;
import com.elmetia.core.overlay.ErrorHandler;
import com.elmetia.core.overlay.ListPageBuilder;
import com.elmetia.core.overlay.ListPageListener;
import com.elmetia.friends.api.FriendApi;
import com.elmetia.item.UserListItem;
import com.elmetia.model.User;
import com.elmetia.response.UsersResponse;
import mobi.zendanix.mzw.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A user's friends, in one list. A tap opens that friend's profile.
 */
public class UserFriendsPage extends BaseListPage implements ListPageListener {
	private User user;

	public UserFriendsPage(Context pContext, Intent pIntent, HashMap<String, Object> pParams) {
		super(pContext, pIntent);
		// The params must hold a User under "model", because loadData reads its userId and a
		// missing entry fails there.
		user = (User) pParams.get("model");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.user_list;
	}

	@Override
	protected View createTitleBar(Context pContext) {
		ListPageBuilder.NavBarOptions options = new ListPageBuilder.NavBarOptions();
		options.showBack = true;
		options.title = pContext.getString(R.string.profile_friends);
		return ListPageBuilder.build(pContext, this, options);
	}

	@Override
	protected void initViews(Context pContext, View pView) {
		super.initViews(pContext, pView);
		setupListView((ListView) pView.findViewById(R.id.LIST_VIEW_ID));
		beginLoading();
		loadData();
	}

	@Override
	protected void loadData() {
		int tagId = FriendApi.listFriendsByUser(user.userId, new ResponseListener() {
			@Override
			public void onResponse(Request pRequest, boolean pSuccess, Object pResponseObj, Object pErrorObj) {
				if (isDestroyed()) {
					return;
				}
				endLoading();
				if (pSuccess) {
					ArrayList<ListItem> items = new ArrayList<ListItem>();
					for (User friend : ((UsersResponse) pResponseObj).getUsers()) {
						items.add(new UserListItem(friend, UserFriendsPage.this, 0, false));
					}
					ListView listView = (ListView) getRootView().findViewById(R.id.LIST_VIEW_ID);
					// Each load installs a new adapter in place of any earlier one, so the list
					// shows only the latest response.
					listView.setAdapter(new ItemAdapter(getContext(), listView, items));
					TextView emptyTip = (TextView) getRootView().findViewById(R.id.TOPIC_EMPTY_TIP);
					emptyTip.setText(R.string.friendsEmpty);
					// The tip's text is set on every successful load, but the tip is visible only
					// when the list is empty.
					emptyTip.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
				} else {
					ErrorHandler.handleError(pErrorObj);
				}
			}
		});
		trackRequest(tagId);
	}

	@Override
	protected boolean isRefreshEnabled() {
		return false;
	}

	@Override
	public int[] getClickableIds() {
		// There are no clickable views besides the list, so onClick below has nothing to handle.
		return null;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemAction(ListItem item, int action, Object data) {
		ErrorHandler.handleItemAction(this, data);
	}

	@Override
	public int[] getAdapterIds() {
		return new int[] { R.id.LIST_VIEW_ID };
	}
}
