/*
 * Shows a refreshable, load-more list of games from the store endpoint, built on BaseListPage.
 * initViews wires up the ListView and starts the first load. The response callback turns each
 * GameInfo into a GameItem. It then either binds a new adapter for the first page or appends to
 * the current one, and reports the outcome to the base class. The items field holds the list given
 * to the adapter on the first page, and later pages append to that list.
 */
package com.elmetia.games.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanvotec.net.Request;
import com.lanvotec.net.ResponseListener;
import com.elmetia.core.ItemAdapter;
import com.elmetia.core.ListItem;
import com.elmetia.core.api.GameApi;
import com.elmetia.core.overlay.BaseListPage;
import com.elmetia.core.overlay.ErrorHandler;
import com.elmetia.core.overlay.ListPageBuilder;
import com.elmetia.items.GameItem;
import com.elmetia.items.GameListItem;
import com.elmetia.model.GameInfo;
import com.elmetia.res.R.Id;
import com.elmetia.res.R.Layout;
import com.elmetia.res.R.StringRes;
import com.elmetia.response.GamesListResponse;

import java.util.ArrayList;

/**
 * 表示游戏列表的视图
 * 
 */
public class GameListFragment extends BaseListPage {
	/**
	 * List given to the adapter on the first page. Later pages append to it, and onDestroy drops
	 * it.
	 */
	private ArrayList<ListItem> items;

	public GameListFragment(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	protected int getLayoutId() {
		return Layout.gameListPage;
	}

	@Override
	protected View createTitleBar(Context context) {
		ListPageBuilder.NavBarOptions options = new ListPageBuilder.NavBarOptions();
		options.showClose = true;
		options.title = context.getString(StringRes.gameListTitle);
		return ListPageBuilder.build(context, this, options);
	}

	@Override
	protected void initViews(Context context, View view) {
		super.initViews(context, view);
		ListView ls = (ListView) view.findViewById(Id.listView);
		setupListView(ls);
		// Loading state starts before the request, and the response callback ends it.
		beginLoading();
		loadData();
	}

	@Override
	public void onDestroy(Context context) {
		items = null;
		super.onDestroy(context);
	}

	@Override
	protected void loadData() {
		int tag = GameApi.getStoreContent(new ResponseListener() {
			@Override
			public void onResponse(Request request, boolean success, Object successObj, Object failureObj) {
				// Once the page is destroyed the callback does nothing, so it touches neither the
				// views nor the items list that onDestroy cleared.
				if (!isDestroyed()) {
					// Page number is read when the response arrives, and it decides between
					// replacing and appending.
					final int curPage = getCurrentPage();
					endLoading();
					getRefreshView().onRefreshComplete();
					GamesListResponse pagination = null;
					if (success) {
						pagination = (GamesListResponse) successObj;
						if (pagination != null) {
							ArrayList<GameInfo> models = pagination.getGames();
							showGameItems(buildGameItems(models), curPage);
						}
					} else {
						ErrorHandler.handleError(failureObj);
					}
					// Runs on both success and failure. On failure, or when the body is null,
					// pagination is null, and on failure the error flag is true.
					onPageLoaded(pagination, !success, 15);
				}
			}
		});
		trackRequest(tag);
	}

	private ArrayList<ListItem> buildGameItems(ArrayList<GameInfo> models) {
		int len = 0;
		if (models == null) {
			len = 0;
		} else {
			len = models.size();
		}

		ArrayList<ListItem> items = new ArrayList<ListItem>();
		for (int i = 0; i < len; i++) {
			// Index i is the position within this batch, so it restarts at 0 for each page. For
			// example, the first item of page two also gets 0.
			GameListItem item = new GameItem(models.get(i), i);
			items.add(item);
		}
		return items;
	}

	private void showGameItems(ArrayList<ListItem> addItems, int page) {
		ListView ls = (ListView) getRootView().findViewById(Id.listView);
		// First page replaces the whole list and binds a fresh adapter. Later pages reuse the
		// adapter already attached to the ListView.
		if (isFirstPage(page)) {
			items = addItems;
			ItemAdapter adapter = new ItemAdapter(getContext(), ls, items);
			ls.setAdapter(adapter);
		} else {
			ItemAdapter adapter = ItemAdapter.from(ls);
			int len = addItems == null ? 0 : addItems.size();
			for (int i = 0; i < len; i++) {
				ListItem item = addItems.get(i);
				// Each appended item is attached to the current adapter and added to the list that
				// the first-page branch passed to it. One refresh then redraws the batch.
				item.setAdapter(adapter);
				items.add(item);
			}
			adapter.refresh();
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
	public void onBack(Context context) {
		exitWithAnimation(context);
	}

	@Override
	public int[] getClickableIds() {
		return null;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		reload();
	}

	@Override
	public int[] getAdapterIds() {
		return new int[] { Id.listView };
	}
}
