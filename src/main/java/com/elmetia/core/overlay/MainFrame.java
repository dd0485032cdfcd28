/*
 * Builds the in-app frame: a centered panel that holds a ControllerManager's views and a four-tab
 * navigation bar, plus close and integration-warning buttons. It listens for account, token and
 * new-message notifications to refresh the profile avatar, the tab badges and the friends tab.
 * Avatar bitmaps are circle-cropped on a worker thread and applied on the main looper through
 * handleMessage. Back pops controllers or, at the root, closes the frame on a second press. close
 * releases the container and then every resource, and sets destroyed so that late handler messages
 * are dropped.
 */
package com.elmetia.core.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotec.notification.Notification;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.plugin.KTPluginError;
import com.lanvotec.util.bitmap.BitmapUtil;
import com.elmetia.analytics.Analytics;
import com.elmetia.authui.BaseRegisterController;
import com.elmetia.community.share.CommunityRouter;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChannelConfig;
import com.elmetia.core.NewMessageStatus;
import com.elmetia.friends.FriendRecommendSettings;
import com.elmetia.friends2.FriendsEntryController;
import com.elmetia.home.ui.HomeRouter;
import com.elmetia.login.LoginManager;
import com.elmetia.model.User;
import com.elmetia.open.LanvotecFeatureManager;
import com.elmetia.profile.ui.ProfileRouter;
import com.elmetia.res.R.Dimen;
import com.elmetia.res.R.DrawableRes;
import com.elmetia.res.R.Id;
import com.elmetia.res.R.Layout;
import com.elmetia.res.R.StringRes;
import com.elmetia.tools.ToastUtil;
import com.elmetia.tools.UiUtils;
import com.elmetia.widget.ButtonTouchListener;
import com.elmetia.widget.ControllerManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

public class MainFrame implements Handler.Callback, Observer {
	
	private FrameLayout rootView;
	private NavBar navBar;
	private ControllerManager controllerManager;
	
	/**
	 * This handler runs on the main looper. Messages with what 2 carry either an avatar bitmap in
	 * obj or a drawable id in arg1.
	 */
	private Handler handler = new Handler(Looper.getMainLooper(), this);
	
	private OverlayContainer container;
	
	private long lastBackTime;
	private boolean destroyed;
	
	MainFrame(Context context){
		controllerManager = new ControllerManager(context);
		navBar = new NavBar();
		// These five registrations are all undone by removeObserver in releaseResources.
		NotificationCenter.addObserver(this, "elmetia.notification.account.useravatarchanged");
		NotificationCenter.addObserver(this, "com.elmetia.notification.usertoken.expired");
		NotificationCenter.addObserver(this, "com.elmetia.notification.newmsgtip.switch.changed");
		NotificationCenter.addObserver(this, "com.elmetia.newmsgstatus.changed");
		NotificationCenter.addObserver(this, "elmetia.notification.account.loginstatuschanged");
		initView(context);
	}
	
	public void setContainer(OverlayContainer container){
		// The content is handed over before the field is set. Passing null only clears the field.
		if(container != null) {
			container.setContentWithLoading(getView());
		}
		this.container = container;
	}
	
	public void close(Context context){
		if(container != null) {
			// setFrameShowing(false) runs only when a container was set, but resources are
			// released either way. After this, getView returns null.
			container.release(context);
			ChannelConfig.getInstance().setFrameShowing(false);
		}
		FriendRecommendSettings.setRecommendEnabled(true);
		releaseResources(context);
	}
	
	public void selectTab(int moduleTag){
		if(navBar != null) {
			navBar.selectModule(moduleTag);
		}
	}	

	private void initView(final Context context){
		Resources res = context.getResources();
		rootView = new FrameLayout(context){
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				super.onTouchEvent(event);
				// The base class still sees the touch, but ChannelConfig.interceptTouches alone
				// decides whether the frame consumes it.
				return ChannelConfig.interceptTouches;
			}
		};
		rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		int width = res.getDimensionPixelSize(Dimen.frame_width);
		// Unlike getDimensionPixelSize, getDimensionPixelOffset truncates and may return 0.
		int height = res.getDimensionPixelOffset(Dimen.frame_height);
		int offset = res.getDimensionPixelSize(Dimen.navbar_offset);
		boolean isPortrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		
		// the navigation bar sits below the content in portrait and beside it in landscape
		if (isPortrait) {
			// For example, a 600 by 800 panel with an offset of 100 becomes 600 by 900 in portrait
			// and 700 by 800 in landscape.
			height += offset;
		} else {
			width += offset;
		}
		
		// The context must be an Activity, or this cast throws ClassCastException.
		View view = ((Activity)context).getLayoutInflater().inflate(Layout.main_frame, null);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
		view.setLayoutParams(fl);
		rootView.addView(view);
		
		ViewGroup contentParent = (ViewGroup)rootView.findViewById(Id.content_container);
		contentParent.addView(controllerManager.getView());
		
		if(UiUtils.useFixedContentSize(context)){
			ViewGroup.LayoutParams lp = contentParent.getLayoutParams();
			// With fixed sizing, the content area takes ErrorHandler's width and height instead of
			// the layout's.
			lp.width = ErrorHandler.getContentWidth();
			lp.height = ErrorHandler.getContentHeight();
			contentParent.setLayoutParams(lp);
		}
		
		initNavigation(context);
		initIntegrationWarning(context);
		rootView.findViewById(Id.close_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close(context);
			}
		});
	}
	
	private void initNavigation(final Context context) {
		ViewGroup navbarParent = (ViewGroup)rootView.findViewById(Id.navbar_container);
		navBar.attachTo(navbarParent);
		HomeRouter routerHome = new HomeRouter(controllerManager);
		NavItem navHome = new NavItem(DrawableRes.nav_home, routerHome){
			
			@Override
			public void onSelected() {
				Analytics.trackEvent(AppContext.getContext(), "elmetia_community_switchingtab_home", null);
			}
		};
		// Tags 1000 to 1003 identify the home, community, friends and profile tabs.
		// refreshTabStates, handleMessage, update and the launcher's target-module default all
		// look tabs up by these numbers.
		navHome.setModuleTag(1000);
		navBar.addItem(navHome);
		
		CommunityRouter routerCommunity = new CommunityRouter(controllerManager);
		NavItem navCommunity = new NavItem(DrawableRes.nav_community, routerCommunity){
			
			@Override
			public void onSelected() {
				Analytics.trackEvent(AppContext.getContext(), "elmetia_community_switchingtab_topic", null);
			}
		};
		navCommunity.setModuleTag(1001);
		navBar.addItem(navCommunity);
		

		// the friends tab's pages are shown in the frame's own manager
		FriendsEntryController routerFriends = new FriendsEntryController(controllerManager, controllerManager);
		NavItem navFriends = new NavItem(DrawableRes.nav_friends, routerFriends){
			@Override
			public void onSelected() {
				Analytics.trackEvent(AppContext.getContext(), "elmetia_community_switchingtab_friend", null);
			}
		};
		navFriends.setModuleTag(1002);
		navBar.addItem(navFriends);
		
		ProfileRouter routerProfile = new ProfileRouter(controllerManager);
		NavItem navProfile = new NavItem(DrawableRes.nav_profile, routerProfile){
			
			@Override
			public void onSelected() {
				Analytics.trackEvent(AppContext.getContext(), "elmetia_community_switchingtab_profile", null);
			}
		};
		
		
		navProfile.setModuleTag(1003);
		navBar.addItem(navProfile);
		
		// Badges and the avatar are set up before build, and the avatar reaches the icon later,
		// through the handler.
		loadAvatar();
		refreshTabStates();
		navBar.build(context);
	}

		private void refreshTabStates() {
		// findItem results are used without null checks, so the home, friends and profile items
		// must already be added. Each tab reads its own NewMessageStatus flag: 1 for home, 2 for
		// profile and 4 for friends.
		NavItem item = navBar.findItem(1000);
		item.setBadgeVisible(NewMessageStatus.hasNewMessage(1));
		item = navBar.findItem(1003);
		// When logged out, the profile and friends badges are always hidden.
		if(LoginManager.isLoggedIn()){
			item.setBadgeVisible(NewMessageStatus.hasNewMessage(2));
		}else{
			item.setBadgeVisible(false);
		}
		
		item = navBar.findItem(1002);
		if(LoginManager.isLoggedIn()){
			item.setBadgeVisible(NewMessageStatus.hasNewMessage(4));
		}else{
			item.setBadgeVisible(false);
		}
	}
	
	public View getView(){
		return rootView;
	}
	
	private void loadAvatar(){
		// When logged in, a cached bitmap is circle-cropped; with no bitmap and no head URL the
		// default avatar is used; with no bitmap but a head URL, nothing changes here. When logged
		// out, the plain profile icon id goes in arg1 with obj null.
		if(LoginManager.isLoggedIn()){
			User user = LoginManager.getCurrentUser();
			Bitmap bitmap = user.getAvatar();
			if(bitmap != null){
				showAvatar(bitmap);
			}else if(TextUtils.isEmpty(user.headUrl)){
				showAvatar(((BitmapDrawable)AppContext.getContext().getResources().getDrawable(DrawableRes.default_avatar)).getBitmap());
			}
		}else{
			int resId = DrawableRes.nav_profile;
			Message msg = handler.obtainMessage(2, resId , 0);
			msg.sendToTarget();
		}
	}
	
	private void showAvatar(final Bitmap bitmap){
		if(bitmap != null){
			new Thread(){
				public void run() {
					// This runs off the main thread. The result, with a white border of width 2,
					// goes back through the handler with arg1 set to 0, so applyAvatarImage uses
					// the bitmap.
					Bitmap circleImage = BitmapUtil.createCircleBitmapWithBorder(bitmap, 2, Color.WHITE);
					Message msg = handler.obtainMessage(2, circleImage);
					msg.sendToTarget();
				};
			}.start();
		}
	}
	
	private void applyAvatarImage(ImageView iv, Bitmap avatar, int avatarRes){
		Resources res = AppContext.getContext().getResources();
		int w = res.getDimensionPixelSize(Dimen.nav_item_width);
		int h = res.getDimensionPixelSize(Dimen.nav_item_height);
		// The icon is a square whose side is 80% of the smaller nav item dimension: 100 by 80
		// gives a side of 64.
		int side = (int)(Math.min(w, h) * 0.8f);
		// Existing params must be FrameLayout.LayoutParams or the cast throws. They are reused so
		// their other settings stay.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)iv.getLayoutParams();
		if(lp == null){
			lp = new FrameLayout.LayoutParams(side, side);
		}else{
			lp.width = side;
			lp.height = side;
		}
		iv.setLayoutParams(lp);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// A nonzero resource id takes precedence over the bitmap.
		if(avatarRes != 0){
			iv.setImageResource(avatarRes);
		}else{
			iv.setImageBitmap(avatar);
		}
	}

	private void initIntegrationWarning(final Context context) {
		Hashtable<String, ArrayList<KTPluginError>> integrationErrors = AppContext.getIntegrationErrors();
		TextView integrationWarningButton = (TextView)rootView.findViewById(Id.integration_warning_button);
		// The button shows only when at least one integration error was recorded and the feature
		// flag is on.
		if (!integrationErrors.isEmpty() && LanvotecFeatureManager.hasFeature(16384L)) {
			integrationWarningButton.setVisibility(View.VISIBLE);
			integrationWarningButton.setOnTouchListener(new ButtonTouchListener());
			integrationWarningButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The page is pushed through the top controller, which must be a
					// BaseRegisterController for this cast to succeed.
					ModelPageController controller = new ModelPageController(context, AppContext.createIntegrationReportIntent(context), null);
					((BaseRegisterController)controllerManager.peek()).pushControllerIfNew(context, controller);
				}
			});
		} else {
			integrationWarningButton.setVisibility(View.GONE);
		}
	}
	
	public void handleBack(Context context){
		// With more than one controller, Back pops one; at the root it takes two presses to close.
		if(controllerManager.getControllerCount() > 1){
			controllerManager.goBack(context);
		}else{
			// a second back press within 3 seconds closes the frame
			if(System.currentTimeMillis() - lastBackTime < 3000){
				close(context);
			}else{
				ToastUtil.showToast(StringRes.press_back_again);
			}
			// This is set after every root press, even one that closed the frame. Presses at 0 and
			// 2000 ms close the frame, while presses at 0 and 4000 ms show the toast twice.
			lastBackTime = System.currentTimeMillis();
		}
	}
	
	private void releaseResources(Context context){
		// This is set first so that avatar messages still queued after this point are ignored by
		// handleMessage, which reads the navBar that is nulled below.
		destroyed = true;
		NotificationCenter.removeObserver(this);
		container = null;
		if(controllerManager != null){
			controllerManager.release(context);
		}
		controllerManager = null;
		if(navBar != null){
			navBar.release();
		}
		navBar = null;
		rootView = null;
	}
	
	ControllerManager getControllerManager(){
		return controllerManager;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if(!destroyed){
			switch (msg.what) {
			case 2:
				NavItem item = navBar.findItem(1003);
				if(item != null){
					applyAvatarImage(item.getIconView(), (Bitmap)msg.obj, msg.arg1);
				}
				return false;
			}
		}
		return false;
	}

	@Override
	public void update(Observable observable, Object data) {
		// The avatar, token and login notifications are exclusive branches; the badge refresh
		// below is checked separately.
		if(data != null && data instanceof Notification){
			Notification notification = (Notification)data;
			if(notification.matches("elmetia.notification.account.useravatarchanged")){
				loadAvatar();
			}else if(notification.matches("com.elmetia.notification.usertoken.expired")){
				ToastUtil.showToast(StringRes.user_token_expired);
				selectTab(1003);
			}else if(notification.matches("elmetia.notification.account.loginstatuschanged")){
				// The friends tab starts again for the new login state; paused, it starts when selected.
				navBar.findItem(1002).getRouter().start();
			}
			if(notification.matches("com.elmetia.newmsgstatus.changed")
					|| notification.matches("com.elmetia.notification.newmsgtip.switch.changed")){
				refreshTabStates();
			}
		}
	}

}
