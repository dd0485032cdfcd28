package com.elmetia.core.overlay;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetia.authui.BaseRegisterController;
import com.elmetia.list.control.ControlHelper;
import com.elmetia.response.PagedResponse;

import java.util.HashMap;

import mobi.zendanix.mzw.R;

/**
 * A page of a paged list: it keeps the paging state, loads the next page when the list is
 * scrolled to its end, shows a footer while more pages exist (a tap on it retries a failed
 * page), and leaves pull-to-refresh on unless the page turns it off.
 */
public abstract class BaseListPage extends BaseRegisterController {
	private ListView listView;
	private ListHelper listHelper;
	private View footerView;
	private boolean footerAttached;
	private boolean loading;
	// after a failed page, scrolling to the end loads nothing; a tap on the footer,
	// pull-to-refresh or reload() load again
	private boolean loadFailed;

	/**
	 * The paging state of the list: its own, or the one a page sets for a while (a search).
	 */
	public class ListHelper {
		/**
		 * Made together with the ListHelper, which is created on first use. A subclass's
		 * createControlHelper may use its own fields unless getListHelper is called from a
		 * constructor.
		 */
		private ControlHelper own = createControlHelper();
		private ControlHelper paging = own;

		public void setControlHelper(ControlHelper helper) {
			// The footer is not updated here; the next onPageLoaded or clear updates it.
			paging = helper;
		}

		/**
		 * Back to the list's own paging state, with its footer.
		 */
		public void clear() {
			paging = own;
			updateFooter();
		}
	}

	public BaseListPage(Context context, Intent intent) {
		super(context, intent);
	}

	public BaseListPage(Context context, Intent intent, HashMap<String, Object> paramObjects) {
		super(context, intent, paramObjects);
	}

	protected void setupListView(ListView view) {
		listView = view;
		// A page without refresh removes the listener its refresh view had.
		if (!isRefreshEnabled() && getRefreshView() != null) {
			getRefreshView().setOnRefreshListener(null);
		}
		view.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires on every scroll event at the end; loadMore's checks keep this to one
				// request at a time. With no rows there is nothing to page from.
				if (!loadFailed && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadMore();
				}
			}
		});
	}

	private void loadMore() {
		// The loading flag stops repeated scroll events from asking for the same page twice; a
		// destroyed page asks for nothing.
		if (getListHelper().paging.hasMore && !loading && isLoadMoreEnabled() && !isDestroyed()) {
			loading = true;
			((TextView) getFooterView()).setText(R.string.list_loading_more);
			loadData();
		}
	}

	/**
	 * Loads the page getCurrentPage() names, and ends with onPageLoaded.
	 */
	protected void loadData() {
	}

	/**
	 * Loads again from the first page.
	 */
	protected void reload() {
		// This does not go through loadMore's checks, so a reload is sent even while a page is
		// loading.
		resetPage();
		loading = true;
		loadData();
	}

	protected int getCurrentPage() {
		return getListHelper().paging.page;
	}

	protected boolean isFirstPage(int page) {
		// Pages count from 0; onPageLoaded keeps the time of page 0.
		return page == 0;
	}

	/**
	 * The time the first page's answer gave, which later pages are asked from; 0 before.
	 */
	protected long getLastRequestTime() {
		return getListHelper().paging.lastRequestTime;
	}

	protected void resetPage() {
		getListHelper().paging.reset();
	}

	/**
	 * After a page: the next page is counted and, while the answer says more exist, the footer
	 * shows; a failure leaves the page to retry.
	 */
	protected void onPageLoaded(PagedResponse response, boolean failed, int pageSize) {
		loading = false;
		// Cleared on success too, so scrolling loads again after a retry works.
		loadFailed = failed;
		if (failed) {
			if (footerAttached) {
				((TextView) getFooterView()).setText(R.string.list_load_failed);
			}
			// A failure keeps page and hasMore, so the retry asks for the same page.
			return;
		}
		ControlHelper paging = getListHelper().paging;
		// A null answer on success does not advance the page, and it ends paging.
		if (response != null) {
			if (paging.page == 0) {
				// Only the first page's time is kept, so every later page is asked from that same
				// moment.
				paging.lastRequestTime = response.getTime();
			}
			paging.page++;
		}
		// more exist while this page was full and its rows are fewer than the total it gives
		paging.hasMore = response != null && response.getItemCount() >= pageSize && response.getItemCount() < response.getTotal();
		updateFooter();
	}

	private void updateFooter() {
		if (getListHelper().paging.hasMore && isLoadMoreEnabled()) {
			((TextView) getFooterView()).setText(R.string.list_loading_more);
			// listView is null until setupListView, and the footer waits for it.
			if (!footerAttached && listView != null) {
				// attachFooter's result is kept, so a subclass that could not attach tries again
				// on the next update.
				footerAttached = attachFooter();
			}
		} else if (footerAttached) {
			// The footer counts as attached if detachFooter reports it could not remove it.
			footerAttached = !detachFooter();
		}
	}

	protected boolean isRefreshEnabled() {
		return true;
	}

	protected boolean isLoadMoreEnabled() {
		return true;
	}

	/**
	 * Puts the footer under the list; true when it is there.
	 */
	protected boolean attachFooter() {
		listView.addFooterView(getFooterView());
		return true;
	}

	/**
	 * Takes the footer away; true when it is gone.
	 */
	protected boolean detachFooter() {
		listView.removeFooterView(getFooterView());
		return true;
	}

	protected View getFooterView() {
		// Built once and kept, so attach, detach and the text changes all act on the same view.
		if (footerView == null) {
			TextView footer = new TextView(getContext());
			footer.setGravity(android.view.Gravity.CENTER);
			// 12dp in pixels, e.g. 36 at density 3.
			int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
			footer.setPadding(padding, padding, padding, padding);
			footer.setText(R.string.list_loading_more);
			footer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// loadMore does not check loadFailed, so this tap is how a failed page is
					// retried.
					loadMore();
				}
			});
			footerView = footer;
		}
		return footerView;
	}

	protected ControlHelper createControlHelper() {
		return new ControlHelper();
	}

	protected ListHelper getListHelper() {
		if (listHelper == null) {
			listHelper = new ListHelper();
		}
		return listHelper;
	}
}
