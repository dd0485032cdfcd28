/*
 * Shows one category's topics as a paged list under a search bar and switches between browsing and
 * keyword search. initViews triggers loadData, which calls loadTopics or searchTopics depending on
 * the searching flag. Browse responses go through appendItems, which keeps the rows in the items
 * field. Search responses go through setItems, which swaps the adapter but leaves items alone, so
 * emptying the search box can show the browsed rows again without a request. The loadingSearch
 * flag decides whether a search response may touch the list. Pending shared images or screenshots
 * open a category picker that leads to the publish page.
 */
package com.elmetia.d.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotec.net.Request;
import com.lanvotec.net.ResponseListener;
import com.lanvotec.notification.Notification;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.KeyboardUtils;
import com.elmetia.analytics.Analytics;
import com.elmetia.d.topic.TopicApi;
import com.elmetia.core.AppContext;
import com.elmetia.core.ItemAdapter;
import com.elmetia.core.ListItem;
import com.elmetia.core.overlay.BaseListPage;
import com.elmetia.core.overlay.ErrorHandler;
import com.elmetia.core.overlay.ListPageListener;
import com.elmetia.core.overlay.MainFrameLauncher;
import com.elmetia.items.PromotionListItem;
import com.elmetia.items.TopicListItem;
import com.elmetia.list.control.ControlHelper;
import com.elmetia.model.BaseInfo;
import com.elmetia.model.FeedEntry;
import com.elmetia.model.Promotion;
import com.elmetia.model.Topic;
import com.elmetia.open.KTError;
import mobi.zendanix.mzw.R;
import com.elmetia.response.TopicListResponse;
import com.elmetia.tools.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Topic list for one category, with a search bar as a non-selectable list header. Browsing pages
 * by 15 and keeps the browsed rows so clearing the search can show them again. Search asks
 * for 20 and shows one capped page.
 */
public class TopicListPage extends BaseListPage implements
        TextWatcher, ListPageListener{


    /**
     * Created in initViews; a search click resets it and hands it to the list helper before the
     * request is sent.
     */
    private ControlHelper controlHelper;
    /**
     * Set just before a search request and cleared when its response arrives or the box text
     * changes; a response that finds it false leaves the list untouched.
     */
    private boolean loadingSearch;        //判断是否在等待搜索返回
    /**
     * True while the list shows search results. loadData then repeats the search instead of
     * browsing.
     */
    private boolean searching;              //判断是否处于搜索成功状态
    /**
     * Rows of every page browsed so far; the first browse page replaces it, later pages add to it,
     * and onDestroy nulls it.
     */
    private ArrayList<ListItem> items;

    /**
     * The category this page lists and searches.
     */
    private int categoryId = 0;

    public TopicListPage(Context context, Intent params,
            HashMap<String, Object> paramObjects) {
        super(context, params, paramObjects);
        // The caller's extra is "category_id"; when it is absent the page uses 0.
        categoryId = params.getIntExtra("category_id", 0);
        NotificationCenter.addObserver(this, "elmetia.notification.account.loginstatuschanged");
        NotificationCenter.addObserver(this, "elmetia.notification.community.createdreply");
        NotificationCenter.addObserver(this, "elmetia.notification.community.deletedreply");
        NotificationCenter.addObserver(this, "elmetia.notification.community.createdtopic");
        NotificationCenter.addObserver(this, "elmetia.notification.community.deletedtopic");
        // This name starts with "com.elmetia", unlike the other observed names. onNotification
        // matches the same string.
        NotificationCenter.addObserver(this, "com.elmetia.notification.account.login.cancel");
        // Pages this page pushes, such as topic details and the publish page, go to the app's main
        // controller manager.
        setControllerManager(MainFrameLauncher.getControllerManager());
    }

    //创建View的时候做的初始化
    @Override
    protected View createView(Context context) {
        View view = super.createView(context);

        // Inflated with no parent because it becomes a list header rather than part of the page
        // layout.
        ViewGroup searchBar = (ViewGroup) ((Activity) context).getLayoutInflater().inflate(
                R.layout.y_search_bar, null);
        // 隐藏全局搜索显示
        TextView searchBtn = (TextView) searchBar.findViewById(R.id.y_search_btn);
        searchBtn.setVisibility(View.GONE);
        // Listeners are bound here, while the bar is still a detached view, before it is added to
        // the list.
        bindSearchInput(searchBar);
        ListView listView = (ListView) view.findViewById(R.id.y_listview);
        // The null data and false flag make the header non-selectable, so taps on the bar are not
        // treated as list item clicks.
        listView.addHeaderView(searchBar, null, false);
        return view;
    }

    //加载View,
    @Override
    protected void initViews(Context context, View view) {
        super.initViews(context, view);
        ListView listView = (ListView) view.findViewById(R.id.y_listview);
        // setupAdapter calls setSearchButtonMode(true), which sets the label and shows the button
        // again after createView hid it.
        setupAdapter(view);
        setupListView(listView);
        controlHelper = createControlHelper();
        // Starts in browse mode: the first loadData below calls loadTopics, because searching is
        // still false.
        loadingSearch = false;
        beginLoading();
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.y_topic_list_main;
    }

    @Override
    public void onDestroy(Context context) {
        // The keyboard and the text watcher are released before items and controlHelper are
        // nulled, so a late text change does not run against a torn-down page.
        EditText keywordEditText = (EditText) getRootView().findViewById(
                R.id.y_search_input);
        KeyboardUtils.hideKeyboard(keywordEditText);
        keywordEditText.removeTextChangedListener(this);
        items=null;
        controlHelper=null;
        super.onDestroy(context);
    }

    /**
     * Bound to the main looper so the picker opens on the UI thread; the page is checked again at
     * delivery, because it may be destroyed during the delay.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!isDestroyed())
                maybeShowCategoryPicker();
        }
    };

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        // Every resume queues a check 300 ms later for a pending share, giving the page time to
        // settle before a picker is shown.
        mainHandler.sendEmptyMessageDelayed(0, 300);
    }

    @Override
    public void onPause(Context context) {
        KeyboardUtils.hideKeyboard(getRootView());
        super.onPause(context);
    }

    private void maybeShowCategoryPicker() {
        if (!isDestroyed()) {
            if (ShareHelper.hasPendingShareImage() || ShareHelper.hasPendingScreenshot()) {
                showCategoryPicker();
            }
        }

    }

    private void showCategoryPicker() {
        // When not logged in, checkLogin returns false and no picker appears.
        if (ErrorHandler.checkLogin(this)) {
            KeyboardUtils.hideKeyboard(getRootView());
            // Categories come from the shared BaseInfo list; the picker opens with index 0
            // preselected.
            final ArrayList<BaseInfo.TopicCategory> topicCategories = BaseInfo.topicCategories;
            Context ctx = getContext();
            String title = ctx.getString(R.string.y_choose_topic_category);

            ErrorHandler.Callback callback = new ErrorHandler.Callback() {

                @Override
                public void onCancel() {
                    // Cancelling the picker drops both pending shares so the next resume does not
                    // ask again.
                    ShareHelper.clearPendingShares();
                }

                @Override
                public String getTitle(Object obj) {
                    BaseInfo.TopicCategory category = (BaseInfo.TopicCategory) obj;
                    return category.categoryName;
                }

                @Override
                public void onItemSelected(int which, Object obj) {
                    BaseInfo.TopicCategory category = (BaseInfo.TopicCategory) obj;
                    Intent params = new Intent();
                    // The publish page receives the chosen category under the key "category-id".
                    params.putExtra("category-id", category.categoryId);
                    PublishTopicPage controller = new PublishTopicPage(getContext(),
                            params, null);
                    pushController(getContext(), controller);
                }
            };
            ErrorHandler.showPicker(ctx, title, topicCategories, 0,
                    getRootView(), callback);
        }
    }

    private void setupAdapter(View view) {
        setSearchButtonMode(true);
        Activity act = (Activity) getContext();
        ListView listView = (ListView) view.findViewById(R.id.y_listview);
        ItemAdapter adapter = new ItemAdapter(act,
                listView, null);
        listView.setAdapter(adapter);
    }


    // 修改搜索键状态
    private void setSearchButtonMode(boolean isSearchState) {
        // Finds the button through the root view, which also reaches the search bar header; if it
        // is missing, nothing happens.
        Context ctx = getContext();
        TextView searchButton = (TextView) getRootView().findViewById(
                R.id.y_search_btn);
        if (searchButton == null) {
            //do nothing
        } else {
            if (isSearchState) {
                // true means ready to search: the send label is set and the button is shown; false
                // sets the cancel label but hides the button.
                String searchButtonLabel = ctx.getString(R.string.y_send);
                searchButton.setText(searchButtonLabel);
                searchButton.setVisibility(View.VISIBLE);
            } else {
                String cancelButtonLabel = ctx.getString(R.string.y_cancel);
                searchButton.setText(cancelButtonLabel);
                searchButton.setVisibility(View.GONE);
            }
        }
    }

    private void searchTopics(int categoryId) {
        long from = getLastRequestTime();
        EditText keywordEditText = (EditText) getRootView().findViewById(
                R.id.y_search_input);
        String keyword = keywordEditText.getText().toString();
        // Always asks for the first 20 matches (offset 0), so a search never pages past one
        // screen.
        int searchingTaskId = TopicApi.searchTopics(categoryId, keyword, 0,
                20, from, new ResponseListener() {

                    @Override
                    public void onResponse(Request request, boolean isSuccess,
                            Object result, Object error) {
                        // Refresh and loading indicators stop whether or not the response is
                        // applied.
                        getRefreshView().onRefreshComplete();
                        endLoading();
                        TopicListResponse pagination = null;
                        if (loadingSearch) {
                            loadingSearch = false;
                            if (isSuccess) {
                                pagination = (TopicListResponse) result;
                                if (pagination != null) {
                                    // Caps the reported total at the 20 rows fetched, so paging
                                    // stops after this page; for example, a total of 57 becomes
                                    // 20.
                                    if (pagination.getTotal() > 20)
                                        pagination.setTotal(20);
                                    ArrayList<FeedEntry> topics = pagination
                                            .getTopics();
                                    if (topics.size() == 0) {
                                        ToastUtil.showToast(R.string.y_topic_result_empty);
                                    }
                                    // Page index 0 makes setItems install a fresh adapter holding
                                    // only the matches.
                                    setItems(toListItems(topics), 0);
                                }
                            } else {
                                KTError e = (KTError) error;
                                KTLog.d("YpTopicListPage",
                                        "postSearch failed, errorCode = " + e.code);
                                ToastUtil.showToast(e.description);
                            }
                        }
                        // Runs even for a dropped response; then pagination is null, and the error
                        // flag is still just !isSuccess.
                        onPageLoaded(pagination, !isSuccess,20);
                    }
                });
        trackRequest(searchingTaskId);
    }

    // 验证关键字是否符合规范
    private boolean validateKeyword(String keyword) {
        boolean result = false;
        Context ctx = getContext();
        // Accepts 1 to 100 characters; the limits 1 and 100 are filled into the over-length
        // message format.
        if (keyword == null || keyword.length() < 1) {
                ToastUtil.showToast(R.string.y_keyword_warning_empty);
        } else if (keyword.length() > 100) {
            String warningStr = ctx
                    .getString(R.string.y_keyword_warning_exceed);
            ToastUtil.showToast(String.format(warningStr,
                    Integer.valueOf(1), Integer.valueOf(100)));
        } else {
            result = true;
        }
        return result;
    }

    private void bindSearchInput(View searchBar) {
        EditText keywordEditText = (EditText) searchBar
                .findViewById(R.id.y_search_input);
        keywordEditText.addTextChangedListener(this);
        // The bar is a list header, which the base class's click binding does not reach.
        for (int id : getClickableIds()) {
            View v = searchBar.findViewById(id);
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        // do nothing
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the box in onDestroy or during teardown would otherwise run list resets on a
        // destroyed page.
        if(isDestroyed() == true) return;
        ImageView clearBtn = (ImageView) getRootView().findViewById(
                R.id.y_clear_search_input);
        //文本框空了，恢复到输入之前的初始状态
        if (s.toString().length() == 0) {
            clearBtn.setVisibility(View.INVISIBLE);
            TextView searchButton = (TextView) getRootView().findViewById(
                    R.id.y_search_btn);
            searchButton.setVisibility(View.GONE);
            // Restores the browsed rows from memory, with no network request.
            resetSearch();
            KeyboardUtils.hideKeyboard(getRootView());
        } else {
            clearBtn.setVisibility(View.VISIBLE);
            // Typing only arms the send button: the search runs when it is tapped, and any
            // response still in flight is dropped because loadingSearch is now false.
            loadingSearch = false;      //真正搜索要在点击飞鸽的时候
            // With searching false, a refresh before the next send runs loadTopics again rather
            // than the old search.
            searching = false;
            setSearchButtonMode(true);
        }
    }

    // 重置TopicList
    private void resetTopicList() {
        loadingSearch=false;
        searching=false;
        if (loadingSearch) {
            getRefreshView().onRefreshComplete();
        }
        setSearchButtonMode(false);
        if (getListHelper() != null) {
            // Clears the list helper's paging state before reload, so loading starts again from
            // the first page of the new category.
            getListHelper().clear();
        }
        // Goes through loadData; both flags are false, so this browses the new category.
        reload();
    }

    // 重置Search
    private void resetSearch() {
        loadingSearch = false;
        searching = false;
        if (loadingSearch) {
            getRefreshView().onRefreshComplete();
        }
        setSearchButtonMode(false);
        if (getListHelper() != null) {
            getListHelper().clear();
        }
        reloadLastPage();
    }

    // 重载上次请求
    private void reloadLastPage() {
        // With no successful browse yet, the list is left cleared. Otherwise the rows of every
        // page browsed so far, which the search left untouched, are shown again.
        if (items != null) {
            appendItems(items, 0);
        }
    }

    @Override
    protected void loadData() {
        // searching is set only by setItems, that is, once a search result has been shown;
        // loadingSearch is raised again so the repeated search's response is applied.
        if (searching) {
            loadingSearch=true;
            searchTopics(categoryId);
        } else {
            loadTopics(categoryId);
        }
    }

    private void loadTopics(int categoryId) {
        Context ctx = getContext();
        // The search bar stays locked while a browse page is loading and is unlocked in the
        // response, whether it succeeded or failed.
        setSearchEnabled(false);
        // Captured as final so the response appends to the page that was requested, even if the
        // current page moves on before it arrives.
        final int curPage = getCurrentPage();
        // Counts a load-more event only for a later page with rows already shown, not for the
        // first load.
        if (curPage > 0 && (items != null && !items.isEmpty())) {
            // load more;
            Analytics.trackEvent(getContext(), "elmetia_community_topic_more", null);
        }
        int topicRequestTaskId = TopicApi.listTopics(categoryId,
                 curPage, 15, getLastRequestTime(), new ResponseListener() {

                    @Override
                    public void onResponse(Request request, boolean isSuccess,
                            Object result, Object error) {
                        getRefreshView().onRefreshComplete();
                        setSearchEnabled(true);
                        TopicListResponse pagination = null;
                        endLoading();
                        if (isSuccess) {
                            pagination = (TopicListResponse) result;
                            if (pagination != null) {
                                ArrayList<FeedEntry> topics = pagination
                                        .getTopics();
                                appendItems(toListItems(topics), curPage);
                            }
                        } else {
                            KTError e = (KTError) error;
                            KTLog.d("YpTopicListPage",
                                    "postRequestTopicData failed, errorCode = "
                                            + e.code);
                            ToastUtil.showToast(e.description);
                        }
                        // Reports the page size 15, which the base class can compare with the rows
                        // received when paging.
                        onPageLoaded(pagination, !isSuccess,15);
                    }
                });
        trackRequest(topicRequestTaskId);
    }

    // 锁定或解锁搜索框、搜索按钮和清除按钮
    private void setSearchEnabled(boolean enabled) {
        EditText searchEditText = (EditText) getRootView().findViewById(
                R.id.y_search_input);
        if (searchEditText != null) {
            searchEditText.setEnabled(enabled);
        }
        TextView searchButton = (TextView) getRootView().findViewById(
                R.id.y_search_btn);
        if (searchButton != null) {
            searchButton.setEnabled(enabled);
        }
        ImageView clearButton = (ImageView) getRootView().findViewById(
                R.id.y_clear_search_input);
        if (clearButton != null) {
            clearButton.setEnabled(enabled);
        }
    }

    /**
     * A null list gives an empty result; entries whose content is neither Topic nor Promotion are
     * skipped.
     */
    private ArrayList<ListItem> toListItems(ArrayList<FeedEntry> topicModels) {
        int count = 0, i = 0;
        Object object;
        if (topicModels == null) {
            count = 0;
        } else {
            count = topicModels.size();
        }
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        for (i = 0; i < count; i++) {
            FeedEntry entry = topicModels.get(i);
            object = entry.content;
            ListItem item = null;
            if (object instanceof Topic) {
                item = new TopicListItem(this, (Topic) object);
                items.add(item);
            }else if (object instanceof Promotion) {
                // The promotion receives its position in the source list, skipped entries
                // included; for example, with entries [Topic, other, Promotion], it receives 2
                // while being the second row.
                item = new PromotionListItem((Promotion)object,this, i);
                items.add(item);
            }
        }
        return items;
    }

    // 列表项追加到listview中
    private void appendItems(ArrayList<ListItem> listItems, int pageIndex) {
        int count = 0, i;
        // Any browse load leaves search mode, so loadData browses again.
        searching = false;
        ListView listView = (ListView) getRootView().findViewById(R.id.y_listview);
        if (listView != null) {
            if (isFirstPage(pageIndex)) {
                // The first page replaces items, and items is also the list handed to the new
                // adapter, so later pages added to items show up after refresh.
                items = listItems;
                ItemAdapter adapter = new ItemAdapter(getContext(), listView,
                        items);
                listView.setAdapter(adapter);
            } else {
                ItemAdapter adapter = ItemAdapter
                        .from(listView);
                if (listItems != null)
                    count = listItems.size();
                for (i = 0; i < count; i++) {
                    ListItem item = listItems.get(i);
                    // Each new row is bound to the adapter already on the list before it joins
                    // items, and a single refresh then redraws them all.
                    item.setAdapter(adapter);
                    items.add(item);
                }
                adapter.refresh();
            }
        }
    }

    // 显示搜索结果
    private void setItems(ArrayList<ListItem> listItems, int pageIndex) {
        // Unlike appendItems, this never assigns items, so the browsed rows stay intact for
        // reloadLastPage.
        searching = true;
        ListView listView = (ListView) getRootView().findViewById(R.id.y_listview);
        if (isFirstPage(pageIndex)) {
            // A new adapter over the result list replaces whatever the list showed, browse rows
            // included.
            ItemAdapter adapter = new ItemAdapter(getContext(), listView, listItems);
            listView.setAdapter(adapter);
        } else {
            ItemAdapter adapter = ItemAdapter.from(listView);
            adapter.addItems(listItems);
            adapter.refresh();
        }
    }

    // 添加列表的FooterView
    @Override
    protected boolean attachFooter() {
        // Reports success to the base class after adding the footer directly.
        View footerView = getFooterView();
        ListView listView = (ListView) getRootView().findViewById(R.id.y_listview);
        listView.addFooterView(footerView);
        return true;
    }

    // 移除列表的FooterView
    @Override
    protected boolean detachFooter() {
        ListView listView = (ListView) getRootView().findViewById(R.id.y_listview);
        listView.removeFooterView(getFooterView());
        return true;
    }

    @Override
    public int[] getClickableIds() {
        return new int[] { R.id.y_category_btn,
                R.id.y_category_btn_icon,R.id.y_clear_search_input, R.id.y_search_btn };
    }
    void onCategorySelected(int cid, String category){
        if(isDestroyed() == true) return;
        Analytics.trackEvent(getContext(), "elmetia_community_topic_category_click",null);
        // Picking the category already shown only records the click event; the list is not
        // reloaded.
        if (categoryId != cid) {
            categoryId = cid;
            resetTopicList();
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.y_category_btn) {
            showCategoryPicker();
        } else if (id == R.id.y_clear_search_input) {
            EditText searchInput = (EditText) getRootView()
                    .findViewById(R.id.y_search_input);
            // Emptying the text fires afterTextChanged, which hides the buttons and restores the
            // browsed rows.
            searchInput.setText("");
            KeyboardUtils.hideKeyboard(getRootView());
        } else if (id == R.id.y_search_btn) {
            EditText et = (EditText) getRootView().findViewById(R.id.y_search_input);
            String keyword = et.getText().toString();
            if (validateKeyword(keyword)) {
                // Raised before the request so that searchTopics accepts its response.
                loadingSearch = true;
                setSearchButtonMode(false);
                // Resets and hands over paging control so the search starts from a clean state.
                controlHelper.reset();
                getListHelper().setControlHelper(controlHelper);
                searchTopics(categoryId);
            }
        }
    }

    @Override
    public void onRefresh() {
        KTLog.v("YpTopicListPage", "TopicList refresh...");
        super.onRefresh();
        // Goes through loadData, so a pull refresh repeats the search while in search mode.
        reload();
        KeyboardUtils.hideKeyboard(getRootView());
    }

    @Override
    public void onNotification(Notification notification) {
        // A login status change is observed but needs no list update.
        if ("elmetia.notification.account.loginstatuschanged"
                .equals(notification.name)) {
            // nothing needs to do here
        } else if (notification
                .matches("elmetia.notification.community.deletedtopic")
                || notification
                        .matches("elmetia.notification.community.createdtopic")
                || notification
                        .matches("elmetia.notification.community.deletedreply")
                || notification
                        .matches("elmetia.notification.community.createdreply")){
            // Any topic or reply created or deleted elsewhere reloads through loadData, so in
            // search mode the search is repeated.
            reload();
        } else if (notification
                .matches("com.elmetia.notification.account.login.cancel")) {
            // A cancelled login clears the pending shares; otherwise the next resume would ask for
            // login again.
            if ((ShareHelper.hasPendingShareImage()||ShareHelper.hasPendingScreenshot())) {
                ShareHelper.clearPendingShares();
            }
        }
    }
    /**
     * @param item
     *            the list item that triggered the action
     * @param type
     *            the type of action
     * @param obj
     *            the custom object, could be any object
     */
    @Override
    public void onItemAction(ListItem item, int type, Object obj) {
        // Types not handled by a case fall out of the switch and do nothing.
        switch(type){
            // Type 0 opens the creator's profile. Types 2 and 1001 expect obj to be an image
            // url String. Type 1 expects the topic model, which is passed under "model". Other types
            // are ignored.
            case 0:
            {
                ErrorHandler.handleItemAction(this, obj);
            }
                break;
            case 2:
            case 1001:
            {
                String imageUrl = (String) obj;
                ErrorHandler.showImage(null, null, imageUrl);
            }
                break;
            case 1:
            {
                Intent params = new Intent();
                //来自话题列表
                params.putExtra("from_topic_list", true);
                HashMap<String, Object> paramObjects = new HashMap<String, Object>();
                paramObjects.put("model", obj);
                TopicDetailController controller = new TopicDetailController(
                        getContext(), params, paramObjects);
                pushController(getContext(), controller);
                Analytics.trackEvent(AppContext.getContext(),
                        "elmetia_community_topic_detail_click", null);
                break;
            }
        }
    }

    @Override
    public int[] getAdapterIds() {
        return new int[] { R.id.y_listview };
    }

}
