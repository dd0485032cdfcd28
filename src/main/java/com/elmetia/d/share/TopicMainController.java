/*
 * Builds the community screen as a title bar with two tabs over a body managed by its own
 * ControllerManager. Tab 0 shows a TopicListPage for the remembered category, and clicking that
 * tab again opens a category menu. The menu choice updates both this controller's categoryId and
 * the page currently shown. Tab 1 starts a friends list that draws into the same body manager.
 * Login status changes and friend deletions restart that list, but only while tab 1 is selected.
 */
package com.elmetia.d.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotec.notification.Notification;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.KeyboardUtils;
import com.elmetia.analytics.Analytics;
import com.elmetia.authui.BaseRegisterController;
import com.elmetia.core.overlay.ListPageBuilder;
import com.elmetia.core.overlay.MainFrameLauncher;
import com.elmetia.friends2.FriendsEntryController;
import com.elmetia.model.BaseInfo;
import mobi.zendanix.mzw.R;
import com.elmetia.tools.CategoryMenu;
import com.elmetia.widget.ControllerManager;
import com.elmetia.widget.PullRefreshView;

import java.util.HashMap;
import java.util.Hashtable;

public class TopicMainController extends BaseRegisterController implements
        ListPageBuilder.TabListener {


    /**
     * Last selected tab index, read by onNotification to decide whether the friends list should
     * restart.
     */
    private int selectedTab;
    private FriendsEntryController friendList;
    private ControllerManager tabView;
    /**
     * Category shown by the topic tab; it starts at 0 and is updated by the category menu, so
     * later topic pages open in the last chosen category.
     */
    private int categoryId;

    public TopicMainController(Context ctx, Intent params,
            HashMap<String, Object> paramObjects) {
        super(ctx, params, paramObjects);
        // Added as a child manager; its view becomes the body below the tabs, and both tabs put
        // their content there.
        tabView = new ControllerManager(ctx);
        addChildManager(tabView);
        // The friends entry receives both the app's main manager and the tab body manager.
        friendList=new FriendsEntryController(MainFrameLauncher.getControllerManager(),tabView);
        NotificationCenter.addObserver(this,"elmetia.notification.account.loginstatuschanged");
        NotificationCenter.addObserver(this,
                "com.elmetia.notification.friend.delete");
    }

    @Override
    protected View createTitleBar(Context ctx) {
        View layout = ((Activity) ctx).getLayoutInflater().inflate(
                R.layout.y_topic_main_tabs,null);
        TextView label = (TextView) ((Activity) ctx).getLayoutInflater()
                .inflate(R.layout.y_base_title_bar_brand, null);
        label.setText(R.string.y_topic_page_title);

        // The tab layout and the brand label are combined into one bar, with this controller
        // listening for tab events.
        return ListPageBuilder.createTabBar(ctx, this,0, layout, label);
    }
    @Override
    protected void initViews(Context ctx, View view) {
        super.initViews(ctx, view);
    }
    @Override
    public void onResume(Context context) {
        super.onResume(context);
    }
    @Override
    public void onPause(Context context) {
        super.onPause(context);
    }
    @Override
    protected int getLayoutId() {
       // 0 means no layout resource; the body comes from createBodyView instead.
       return 0;
    }


    @Override
    public void onDestroy(Context context) {
        tabView=null;
        if(friendList!=null){
            // The friends list is cancelled before the tab bar is released and the base class is
            // torn down.
            friendList.cancel();
            friendList=null;
        }
        ListPageBuilder.releaseTabBar(getRootView());
        super.onDestroy(context);
    }
    private TopicListPage createTopicListPage(Context context) {
        Intent params = new Intent();
        params.putExtra("category_id", categoryId);
        return new TopicListPage(context, params, null);
    }


    @Override
    protected View createBodyView(Context ctx) {

        // The tab body manager's view is used as this controller's whole body.
        return  tabView.getView();
    }
    @Override
    public void onClick(View v) {

    }
    @Override
    protected int[] getClickableIds() {
        return null;
    }



    @Override
    public void onTabSelected(int index, View tab) {
        if(isDestroyed() == true) return;
        KeyboardUtils.hideKeyboard(getRootView());
        selectedTab=index;
        KTLog.v("KTTopicMainController","onTabSelected,index="+index);
        Context context = getContext();
        switch (index) {
            case 0:{
                ImageView tabArrowView = (ImageView) tab
                        .findViewById(R.id.y_topic_tab_more);
                tabArrowView.setImageResource(R.drawable.y_expand_arrow_down);
                // Every selection of tab 0 shows a new TopicListPage built with the current
                // categoryId.
                tabView.showController(context,createTopicListPage(context), null,null);
                break;
            }
            case 1:{
                Analytics.trackEvent(getContext(), "elmetia_community_topic_click_friend_active_detail",null);
                friendList.start();
                break;
            }
            default:
                break;
        }
    }
    //根据选中的tab显示或隐藏分类下拉选择
    @Override
    public void onTabClick(int index,final View tab) {
        if(isDestroyed() == true) return;
        KTLog.v("KTTopicMainController","onTabClick,index="+index);
        switch(index){
            case 0:{
                ImageView tabArrowView = (ImageView) tab
                        .findViewById(R.id.y_topic_tab_more);
                tabArrowView.setImageResource(R.drawable.y_expand_arrow_up);
                // Assumes the page on top of the tab body is the TopicListPage that tab 0 shows;
                // the cast is taken before the menu opens.
                final TopicListPage controller=(TopicListPage)tabView.peek();
                CategoryMenu.show((Activity) getContext(),
                        (View) tab.getParent(), false, true, categoryId,
                        new CategoryMenu.OnCategoryClickListener() {

                            @Override
                            public void onCategoryClick(final int cid,
                                    String name) {
                                // Updated first, so a later selection of tab 0 builds its page
                                // with this category.
                                categoryId = cid;
                                // The page reloads only if the id differs from the one it already
                                // shows.
                                controller.onCategorySelected(cid, name);
                                TextView categoryNameTV = (TextView) tab
                                        .findViewById(R.id.y_topic_tab_title);
                                categoryNameTV.setText(name);
                            }
                        });
                break;
            }
            case 1:{
                break;
            }
        }

    }

    @Override
    public void onTabUnselected(int index, View tab) {
        if(isDestroyed() == true) return;

        switch(index){
            case 0:{
                ImageView img = (ImageView) tab.findViewById(R.id.y_topic_tab_more);
                img.setImageResource(R.drawable.y_expand_arrow_normal);
                // Restores the neutral arrow after an up or down state from a click or a
                // selection.
                img.setVisibility(View.VISIBLE);
                break;
            }
            case 1:
                break;
        }
    }


    @Override
    protected PullRefreshView getRefreshView(){
        // Returning null means the screen has no pull-to-refresh view at this level.
        return null;
    }

    @Override
    protected Hashtable<String,Object> getMoreGameConfig(){
        Hashtable<String,Object> others=null;
        // Returns a table with "analytics" set to "discussion" only when module 1 is enabled;
        // otherwise it returns null.
        if(BaseInfo.isModuleEnabled(1)){
            others=new Hashtable<String, Object>();
            others.put("analytics","discussion");
        }
        return others;
    }
    @Override
    protected void onNotification(Notification notification) {
        super.onNotification(notification);
        if(notification.matches("elmetia.notification.account.loginstatuschanged")
                ||notification.matches("com.elmetia.notification.friend.delete")){
            // While tab 0 is shown, these events leave the friends list alone; it is started again
            // when tab 1 is selected.
            if(selectedTab==1)
                friendList.start();
        }
    }

}
