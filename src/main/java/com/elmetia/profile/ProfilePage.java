/*
 * Shows a user profile page, either the logged-in user's own profile or someone else's, with
 * avatar, nickname, counts, gender icon, a friend action button and a horizontal list of that
 * user's games. The constructor fixes the mode from the intent and registers for notifications;
 * getCurrentUser then reads the user from LoginManager for the own profile and from the passed
 * model otherwise. Building the views starts a chain: initViews finds and fills the views,
 * loadUserInfo fetches the profile, its response calls updateUserInfo, and that calls loadData,
 * whose response fills the game list through showGames. Network callbacks check isDestroyed before
 * touching views, and every request tag goes to trackRequest. Login changes on the own profile go
 * through handler message 1 so the page is rebuilt in handleMessage.
 */
package com.elmetia.profile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotec.net.Request;
import com.lanvotec.net.ResponseListener;
import com.lanvotec.notification.Notification;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.bitmap.BitmapLoadListener;
import com.elmetia.account.api.AccountApi;
import com.elmetia.analytics.Analytics;
import com.elmetia.cache2.ImageCacheManager;
import com.elmetia.core.AppContext;
import com.elmetia.core.CoreManager;
import com.elmetia.core.ItemAdapter;
import com.elmetia.core.ListItem;
import com.elmetia.core.NewMessageStatus;
import com.elmetia.core.overlay.BaseListPage;
import com.elmetia.core.overlay.ErrorHandler;
import com.elmetia.core.overlay.ListPageBuilder;
import com.elmetia.dialog.DialogHelper;
import com.elmetia.friends.api.FriendApi;
import com.elmetia.items.GameListItem;
import com.elmetia.login.LoginManager;
import com.elmetia.model.BaseInfo;
import com.elmetia.model.GameInfo;
import com.elmetia.model.User;
import com.elmetia.res.R.DrawableRes;
import com.elmetia.res.R.Id;
import com.elmetia.res.R.Layout;
import com.elmetia.res.R.StringRes;
import com.elmetia.response.GamesResponse;
import com.elmetia.response.StatusResponse;
import com.elmetia.tools.ToastUtil;
import com.elmetia.tools.ImageResizer;
import com.elmetia.widget.ButtonTouchListener;
import com.elmetia.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Observer;

/**
 * One class serves both modes; isMyProfile picks the layout, the title bar, the notifications
 * observed and the source that getCurrentUser reads.
 */
public class ProfilePage extends BaseListPage implements Observer {
    private HorizontalListView gameList;
    private ImageView avatarView;
    private TextView topicCountView;
    private TextView nicknameView;
    private TextView headlineView;
    private TextView gameCountView;
    private TextView followCountView;
    private View topicButton;
    private View likeButton;
    private View footerView;
    private TextView actionButton;
    private TextView infoText;
    private TextView subInfoText;
    /**
     * Created once by setupGameItemClick and reused on later game loads; onDestroy clears it.
     */
    private AdapterView.OnItemClickListener gameItemClickListener;
    /**
     * The model passed in under "model", replaced by the fetched profile in loadUserInfo and
     * cleared in onDestroy; getCurrentUser reads it only for another user's profile.
     */
    private User user;
    private ImageView genderIcon;
    private View signatureContainer;
    private TextView signatureText;
    /**
     * Set to true by onNotification each time the login status notification arrives.
     */
    private boolean loginChanged;
    /**
     * Fixed by the constructor from the "is_myprofile" extra; a null intent gives false.
     */
    private boolean isMyProfile;
    /**
     * Static, so all instances share it; opening the friends page from the own profile sets it
     * back to false.
     */
    public static boolean sPendingNotice;

    // 0: not friends, 1: friends, 2: invitation sent, 3: own account
    private int relationState;

    /**
     * paramObjects must not be null, since "model" is read from it in both modes. In own-profile
     * mode LoginManager.getCurrentUser() must return a user here, because its email is read
     * directly.
     */
    public ProfilePage(Context context, Intent intent, HashMap<String, Object> paramObjects) {
        super(context, intent);
        user = (User)paramObjects.get("model");
        isMyProfile = intent != null && intent.getBooleanExtra("is_myprofile", false);
        // Both modes observe login changes: the own profile rebuilds itself, another user's
        // profile recomputes the relation.
        NotificationCenter.addObserver(this, "elmetia.notification.account.loginstatuschanged");
        if (isMyProfile) {
            // The email-bind observer is added only when no email is known at construction, and
            // its handler refreshes the title bar so the warning title can give way to the normal
            // one.
            if (TextUtils.isEmpty(getCurrentUser().email)) {
                NotificationCenter.addObserver(this, "elmetia.notification.account.email.bind");
            }
            NotificationCenter.addObserver(this, "com.elmetia.newmsgstatus.changed");
            NotificationCenter.addObserver(this, "com.elmetia.notification.account.nickname.changed");
            NotificationCenter.addObserver(this, "com.elmetia.notification.account.gender.changed");
            NotificationCenter.addObserver(this, "elmetia.notification.account.useravatarchanged");
            NotificationCenter.addObserver(this, "elmetia.notification.community.deletedtopic");
        } else {
            // Only views of other users' profiles are tracked, with from set to "others".
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("from", "others");
            Analytics.trackEvent(getContext(), "elmetia_community_view_userprofile", map);
        }
    }

    @Override
    protected void initViews(Context context, View controllerView) {
        super.initViews(context, controllerView);
        // Views are looked up only when a content view exists; this initViews is also re-run later
        // from the topics callback and from handleMessage to rebuild the page.
        if (controllerView != null) {
            // The loading state started here lasts until the loadUserInfo response calls
            // endLoading.
            beginLoading();
            initViews();
        }
    }

    @Override
    protected int getLayoutId() {
        // The two modes use different layouts, so findViews expects the same ids in both.
        return isMyProfile ? Layout.myProfile : Layout.userProfile;
    }

    @Override
    protected View createTitleBar(final Context context) {
        // Own profile gets a settings button and a title or warning title; another user's profile
        // gets a back button and a fixed title.
        ListPageBuilder.NavBarOptions navBarOptions = new ListPageBuilder.NavBarOptions();
        if (isMyProfile) {
            navBarOptions.rightButtonIcon = DrawableRes.settingsIcon;
            navBarOptions.rightButtonListener = new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Analytics.trackEvent(getContext(), "elmetia_community_profile_click_setting", null);
                    // The settings page is pushed with no intent.
                    AccountSettingsPage controller = new AccountSettingsPage(context, null);
                    pushController(context, controller);
                }

            };
            // Without an email the title is replaced by the warning text, so the plain title is
            // never set at the same time. Logged out (the tab is about to show the login prompt)
            // there is no email either.
            if (!LoginManager.isLoggedIn() || TextUtils.isEmpty(LoginManager.getCurrentUser().email)) {
                navBarOptions.warningTitle = context.getString(StringRes.noEmailTitle);
            } else {
                navBarOptions.title = context.getString(StringRes.mine);
            }
        } else {
            // Other users' profiles are reached by navigation, so they show a back button.
            navBarOptions.showBack = true;
            navBarOptions.title = context.getString(StringRes.userProfileTitle);
        }
        return com.elmetia.core.overlay.ListPageBuilder
                .build(getContext(), this, navBarOptions);
    }

    /**
     * Fills texts from string resources and shows the like button, then starts
     * loadUserInfo(false), which fetches the profile and then the games. Both branches make the
     * same calls and differ only in the strings.
     */
    private void setupViews() {
        Activity mActivity = (Activity) getContext();
        if (isMyProfile) {
            likeButton.setVisibility(View.VISIBLE);
            String format = mActivity.getString(StringRes.headlineFormat);
            headlineView.setText(String.format(format,
                    mActivity.getString(StringRes.mine)));
            infoText.setText(mActivity.getString(StringRes.myInfoText));
            subInfoText.setText(mActivity.getString(StringRes.mySubInfoText));
            loadUserInfo(false);
        } else {
            likeButton.setVisibility(View.VISIBLE);
            String format = mActivity.getString(StringRes.headlineFormat);
            headlineView.setText(String.format(format,
                    mActivity.getString(StringRes.theirs)));
            infoText.setText(mActivity.getString(StringRes.otherInfoText));
            subInfoText.setText(mActivity.getString(StringRes.otherSubInfoText));
            loadUserInfo(false);
        }
        // Gender 1 sets the male icon and 2 the female icon; any other value leaves the background
        // unchanged. Here the cached user is used; updateGenderIcon repeats this after the fetch.
        if (getCurrentUser().gender == 1) {
            genderIcon.setBackgroundResource(DrawableRes.maleIcon);
        } else if (getCurrentUser().gender == 2) {
            genderIcon.setBackgroundResource(DrawableRes.femaleIcon);
        }
        footerView.setVisibility(View.GONE);
    }

    /**
     * findViews must run first, since setupViews and updateNewBadges dereference the fields it
     * sets.
     */
    private void initViews() {
        findViews();
        setupViews();
        updateNewBadges();
    }

    @Override
    public void onShow(Context context) {
        super.onShow(context);
    }

    /**
     * All lookups start from getRootView(), and the fields are reassigned each time initViews runs
     * again. The topic and like buttons receive a new ButtonTouchListener on every run.
     */
    private void findViews() {
        View parentView = getRootView();
        avatarView = (ImageView)parentView.findViewById(Id.avatar);
        nicknameView = (TextView)parentView.findViewById(Id.nickname);
        followCountView = (TextView)parentView.findViewById(Id.followCount);
        topicCountView = (TextView)parentView.findViewById(Id.topicCount);
        gameCountView = (TextView)parentView.findViewById(Id.gameCount);
        infoText = (TextView)parentView.findViewById(Id.info);
        subInfoText = (TextView)parentView.findViewById(Id.subInfo);
        gameList = (HorizontalListView)parentView.findViewById(Id.gameList);
        topicButton = parentView.findViewById(Id.topicButton);
        topicButton.setOnTouchListener(new ButtonTouchListener());
        likeButton = parentView.findViewById(Id.likeButton);
        likeButton.setOnTouchListener(new ButtonTouchListener());
        footerView = parentView.findViewById(Id.footer);
        headlineView = (TextView)parentView.findViewById(Id.headline);
        actionButton = (TextView)parentView.findViewById(Id.actionButton);
        genderIcon = (ImageView)parentView.findViewById(Id.genderIcon);
        signatureContainer = parentView.findViewById(Id.signatureContainer);
        signatureText = (TextView)parentView.findViewById(Id.signatureText);
    }

    /**
     * Fills the header counts and, for other people, resolves the friend relation. With refresh
     * false it also loads the games list, so loadUserInfo(false) always chains into loadData.
     */
    private void updateUserInfo(boolean refresh) {
        // Avatar first, then nickname, then the three counts.
        updateAvatar();
        nicknameView.setText(getCurrentUser().nickname);
        int topicFollowCount = getCurrentUser().topicFollowCount;
        // Each count is wrapped in parentheses, so a topicFollowCount of 12 shows as "(12)". The
        // second and third views receive beLikedCount and friendCount.
        followCountView.setText("(" + topicFollowCount + ")");
        topicCountView.setText("(" + getCurrentUser().beLikedCount + ")");
        gameCountView.setText("(" + getCurrentUser().friendCount + ")");
        // The relation is resolved only for other users' profiles. Logged out gives state 0, the
        // add-friend look. A profile of the logged-in account itself gives 3, which hides the
        // button. Otherwise the server is asked.
        if (!isMyProfile) {
            if (!LoginManager.isLoggedIn()) {
                updateRelationState(0);
            } else if (getCurrentUser().isCurrentUser()) {
                updateRelationState(3);
            } else {
                queryRelation();
            }
        }
        // A refresh of true updates the header only and skips reloading the game list.
        if (!refresh) {
            loadData();
        }
    }

    /**
     * Asks the server for the friendship between the logged-in user and the shown user. On success
     * the returned status becomes relationState, and the friends button is visible only when it is
     * 1. On failure the error goes to ErrorHandler and relationState keeps its old value.
     */
    private void queryRelation() {
        int tag = FriendApi.showFriendship(LoginManager.getCurrentUser().userId,
                getCurrentUser().userId, new ResponseListener() {
                    @Override
                    public void onResponse(Request request, boolean success,
                            Object successObj, Object failureObj) {
                        if (success) {
                            StatusResponse statusResponse = (StatusResponse)successObj;
                            if (statusResponse != null) {
                                relationState = statusResponse.getStatus();
                                getRootView().findViewById(Id.friendsButton)
                                        .setVisibility(relationState == 1 ? View.VISIBLE : View.GONE);
                                updateRelationState(relationState);
                            }
                        } else {
                            ErrorHandler.handleError(failureObj);
                        }
                    }
                });
        trackRequest(tag);
    }

    /**
     * Maps a state to the action button: 0 shows add friend, 1 shows delete friend, and 2 shows
     * invitation sent. State 3, or any other value, hides the button. For example, a sent
     * invitation calls this with 2 and the button switches to the pending background. Only state 1
     * also attaches a touch listener.
     */
    private void updateRelationState(int state) {
        relationState = state;
        actionButton.setVisibility(View.VISIBLE);
        switch (relationState) {
            case 0:
                actionButton.setBackgroundResource(DrawableRes.addFriendButtonBg);
                actionButton.setText(StringRes.addFriend);
                break;
            case 1:
                actionButton.setBackgroundResource(DrawableRes.deleteFriendButtonBg);
                actionButton.setText(StringRes.deleteFriend);
                actionButton
                        .setOnTouchListener(new ButtonTouchListener());
                break;
            case 2:
                actionButton.setBackgroundResource(DrawableRes.pendingButtonBg);
                actionButton.setText(StringRes.invitationSent);
                break;
            default:
                actionButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Wraps each GameInfo in a GameListItem; a null list gives an empty adapter rather than an
     * error.
     */
    private void showGames(ArrayList<GameInfo> games, int page) {
        Activity mActivity = (Activity) getContext();
        ArrayList<ListItem> gameItemList = new ArrayList<ListItem>();
        // The view is looked up again from the root view instead of relying on the field set by
        // findViews.
        gameList = (HorizontalListView)getRootView().findViewById(Id.gameList);
        gameItemList.clear();
        int len = games == null ? 0 : games.size();
        for (int i = 0; i < len; i++) {
            GameListItem tempItem = new GameListItem(games.get(i));
            gameItemList.add(tempItem);
        }

        // On the first page a new ItemAdapter replaces any old one. On a later page the existing
        // adapter is cleared and refilled, which needs an ItemAdapter to be set on gameList
        // already.
        if (!isFirstPage(page)) {
            ItemAdapter adapter = (ItemAdapter)gameList.getAdapter();
            adapter.clear();
            adapter.addItems(gameItemList);
        } else {
            ItemAdapter adapter = new ItemAdapter(mActivity, gameList,
                    gameItemList);
            gameList.setAdapter(adapter);
        }
        // Attaches the click listener; after the first call it is already set and nothing more
        // happens.
        setupGameItemClick();
    }

    /**
     * The null check means the listener is built and attached once per page instance, to the
     * gameList that was current at that time.
     */
    private void setupGameItemClick() {
        if (gameItemClickListener == null) {
            gameItemClickListener = new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // The item is read from the list's current adapter at click time, so it
                    // reflects the latest showGames call.
                    GameListItem adapterItem = (GameListItem)gameList.getAdapter()
                            .getItem(position);
                    if (adapterItem != null) {
                        GameInfo gameModel = (GameInfo)adapterItem.getData();
                        if (gameModel != null) {
                            String url = gameModel.getDownloadUrl();
                            // Games without a download URL do nothing on click; the others are
                            // tracked, then the URL is opened through ErrorHandler.openUrl.
                            if (url != null) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                if (isMyProfile) {
                                    map.put("from", "self");
                                } else {
                                    map.put("from", "others");
                                }
                                Analytics.trackEvent(AppContext.getContext(),
                                        "elmetia_cross_promotion_profile", map);
                                ErrorHandler.openUrl(null, null, url);
                            }
                        }
                    }
                }
            };
            gameList.setOnItemClickListener(gameItemClickListener);
        }
    }

    @Override
    protected void loadData() {
        // The page is captured when the request starts, so showGames treats the response as
        // belonging to that page even if the current page changes before it arrives.
        final int curPage = getCurrentPage();
        int tag = FriendApi.listUserGames(getCurrentUser().userId, new ResponseListener() {

            @Override
            public void onResponse(Request request, boolean success,
                    Object successObj, Object failureObj) {
                // After onDestroy the views are null, so late responses are dropped.
                if (isDestroyed()) {
                    return;
                }
                if (success) {
                    GamesResponse pagination = (GamesResponse)successObj;
                    if (pagination != null) {
                        // This local list shadows the field of the same name; showGames looks the
                        // view up again itself.
                        ArrayList<GameInfo> gameList = pagination.getGames();
                        showGames(gameList, curPage);
                    }
                } else {
                    ErrorHandler.handleError(failureObj);
                }
            }
        });
        trackRequest(tag);
    }

    /**
     * Fetches the full profile of the shown user and does nothing when getCurrentUser() is null,
     * as on a logged-out own profile. The refresh flag is passed on to updateUserInfo, which loads
     * the games only when it is false.
     */
    protected void loadUserInfo(final boolean refresh) {
        if (getCurrentUser() != null) {
            int tag = AccountApi.getUserProfile(getCurrentUser().userId,
                    new ResponseListener() {

                        @Override
                        public void onResponse(Request request,
                                boolean success, Object successObj,
                                Object failureObj) {
                            // The views may already be released, or a logout may have left no user
                            // to show before the tab follows it.
                            if (isDestroyed() || getCurrentUser() == null) {
                                return;
                            }
                            // endLoading runs before the success check, so the loading state from
                            // initViews also ends when the fetch fails.
                            endLoading();
                            if (success) {
                                User user = (User)successObj;
                                if (user != null) {
                                    // The fetched user keeps the token of the user it replaces.
                                    user.userToken = getCurrentUser().userToken;
                                    ProfilePage.this.user = user;
                                    if (isMyProfile) {
                                        // Only the own profile asks LoginManager to save the
                                        // current user.
                                        LoginManager.saveCurrentUser(getContext());
                                    }
                                    updateUserInfo(refresh);
                                    updateGenderIcon();
                                    // The signature row appears only on the own profile with a
                                    // non-empty username, and shows that username; in every other
                                    // case it is hidden.
                                    if (isMyProfile
                                            && !TextUtils
                                                    .isEmpty(getCurrentUser().username)) {
                                        signatureContainer.setVisibility(View.VISIBLE);
                                        signatureText
                                                .setText(getCurrentUser().username);
                                    } else {
                                        signatureContainer
                                                .setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                ErrorHandler.handleError(failureObj);
                            }
                        }

                    });
            trackRequest(tag);
        }
    }

    /**
     * Pull-to-refresh is off; the header is reloaded through loadUserInfo calls instead.
     */
    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    /**
     * Paging is off as well, so the list shows only what one listUserGames response returns.
     */
    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    /**
     * View references are dropped before the base teardown. Callbacks that may still arrive check
     * isDestroyed before using them.
     */
    @Override
    public void onDestroy(Context context) {
        gameList = null;
        user = null;
        avatarView = null;
        nicknameView = null;
        headlineView = null;
        topicCountView = null;
        gameCountView = null;
        followCountView = null;
        topicButton = null;
        likeButton = null;
        footerView = null;
        infoText = null;
        subInfoText = null;
        gameItemClickListener = null;
        super.onDestroy(context);
    }

    /**
     * The four ids that onClick dispatches on.
     */
    @Override
    public int[] getClickableIds() {
        return new int[] {
                Id.topicButton, Id.friendsButton, Id.likeButton, Id.actionButton
        };
    }

    /**
     * Sends a friend invitation to the shown user.
     */
    private void addFriend() {

        Analytics.trackEvent(getContext(), "elmetia_community_profile_click_add_friend", null);
        // The request is sent only when ErrorHandler.checkNetwork allows it; otherwise only the
        // analytics event is recorded.
        if (ErrorHandler.checkNetwork(this)) {
            beginLoading();
            int tag = FriendApi.sendFriendRequest(getCurrentUser().userId,
                    new ResponseListener() {

                        @Override
                        public void onResponse(Request request,
                                boolean success, Object successObj,
                                Object failureObj) {
                            // endLoading runs for both outcomes, ending the loading state begun
                            // before the request.
                            endLoading();
                            if (success) {
                                // On success other parts of the app are told through a
                                // notification that carries the shown user, the button moves to
                                // state 2, and a toast confirms.
                                Notification notification = new Notification(
                                        "com.elmetia.notification.friend.invitation.sent");
                                notification.payload = getCurrentUser();
                                NotificationCenter.postNotification(notification);
                                updateRelationState(2);
                                ToastUtil.showToast(StringRes.invitationSentToast);
                            } else {
                                ErrorHandler.handleError(failureObj);
                            }

                        }

                    });
            trackRequest(tag);
        }
    }

    /**
     * Asks for confirmation with a message that names the shown user's nickname. Only after
     * confirmation are the network check and the removal request made.
     */
    private void confirmDeleteFriend() {
        Activity activity = (Activity)getContext();
        String message = activity
                .getString(StringRes.deleteFriendConfirm,
                        getCurrentUser().nickname);
        DialogHelper
                .showConfirmDialog(activity, message,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                if (ErrorHandler.checkNetwork(ProfilePage.this)) {
                                    beginLoading();
                                    int tag = FriendApi.removeFriend(getCurrentUser().userId,
                                            new ResponseListener() {

                                                @Override
                                                public void onResponse(
                                                        Request request,
                                                        boolean success,
                                                        Object successObj,
                                                        Object failureObj) {
                                                    endLoading();
                                                    // A successful removal sets the button back to state
                                                    // 0, shows a toast and posts the friend-delete
                                                    // notification by name with no payload.
                                                    if (success) {
                                                        updateRelationState(0);
                                                        ToastUtil
                                                                .showToast(StringRes.friendDeletedToast);
                                                        NotificationCenter
                                                                .postNotificationByName("com.elmetia.notification.friend.delete");
                                                    } else {
                                                        ErrorHandler
                                                                .handleError(failureObj);
                                                    }

                                                }

                                            });
                                    trackRequest(tag);
                                }
                            }

                        }, true

                );
    }

    /**
     * Dispatches clicks on the four ids from getClickableIds. Each navigation passes the mode in
     * "is_myprofile" and the shown user in "model".
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Id.topicButton) {
            String eventId = "elmetia_community_profile_click_topic";
            HashMap<String, String> map = new HashMap<String, String>();
            // Topic and like clicks report "myself" or "others" as the source.
            map.put("from", isMyProfile ? "myself" : "others");
            Analytics.trackEvent(getContext(), eventId, map);
            Intent intent = new Intent();
            intent.putExtra("is_myprofile", isMyProfile);
            HashMap<String, Object> paramObjects = new HashMap<String, Object>();
            paramObjects.put("model", getCurrentUser());
            // When the topics page invokes this callback, the page re-runs initViews, which
            // reloads the profile and the games.
            com.elmetia.callback.Callback callback = new com.elmetia.callback.Callback() {

                @Override
                public void invoke() {
                    initViews(AppContext.getContext(), getRootView());
                }

            };
            paramObjects.put("callback", callback);
            UserTopicsFragment controller = new UserTopicsFragment(
                    AppContext.getContext(), intent,
                    paramObjects);
            pushController(AppContext.getContext(), controller);
        } else if (id == Id.friendsButton) {
            Intent intent = new Intent();
            intent.putExtra("is_myprofile", isMyProfile);
            HashMap<String, Object> paramObjects = new HashMap<String, Object>();
            paramObjects.put("model", getCurrentUser());
            UserFriendsPage controller = new UserFriendsPage(AppContext.getContext(), intent,
                    paramObjects);
            pushController(AppContext.getContext(), controller);
            // Only a visit from the own profile clears the shared pending-notice flag.
            if (isMyProfile) {
                sPendingNotice = false;
            }
        } else if (id == Id.likeButton) {
            String eventId = "elmetia_community_profile_click_like";
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("from", isMyProfile ? "myself" : "others");
            Analytics.trackEvent(getContext(), eventId, map);
            Intent intent = new Intent();
            HashMap<String, Object> paramObjects = new HashMap<String, Object>();
            intent.putExtra("is_myprofile", isMyProfile);
            paramObjects.put("model", getCurrentUser());
            UserLikesPage controller = new UserLikesPage(
                    AppContext.getContext(), intent,
                    paramObjects);
            pushController(AppContext.getContext(), controller);
        } else if (id == Id.actionButton) {
            // State 0 sends an invitation and state 1 asks to remove the friend. State 2 does
            // nothing, and state 3 hides the button.
            if (relationState == 0) {
                addFriend();
            } else if (relationState == 1) {
                confirmDeleteFriend();
            } else if (relationState == 2) {

            }
        }
    }

    /**
     * Returns a table whose "analytics" key is "profile", but only for the own profile when
     * BaseInfo reports module 3 enabled. Otherwise it returns null.
     */
    @Override
    protected Hashtable<String, Object> getMoreGameConfig() {
        if (isMyProfile && BaseInfo.isModuleEnabled(3)) {
            Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
            hashtable.put("analytics", "profile");
            return hashtable;
        }
        return null;
    }

    /**
     * Same mapping as setupViews, guarded against a null genderIcon; values other than 1 or 2 keep
     * the existing background.
     */
    private void updateGenderIcon() {
        if (genderIcon != null) {
            if (getCurrentUser().gender == 1) {
                genderIcon.setBackgroundResource(DrawableRes.maleIcon);
            } else if (getCurrentUser().gender == 2) {
                genderIcon.setBackgroundResource(DrawableRes.femaleIcon);
            }
        }
    }

    /**
     * For the own profile this follows LoginManager, and so becomes null after a logout. For other
     * users it is the stored model, which is null after onDestroy.
     */
    private User getCurrentUser() {
        return isMyProfile ? LoginManager.getCurrentUser() : user;
    }

    /**
     * With no headUrl the default avatar is shown and any click handler is removed. Otherwise a
     * click shows the image at headUrl.
     */
    private void updateAvatar() {
        if (!TextUtils.isEmpty(getCurrentUser().headUrl)) {
            avatarView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ErrorHandler.showImage(null, null, getCurrentUser().headUrl);
                }
            });
            if (isMyProfile) {

                // The own avatar comes straight from the login user's bitmap, without the cache.
                User user = LoginManager.getCurrentUser();
                avatarView.setImageBitmap(user.getAvatar());
            } else {
                // Other users' avatars load through the thumbnail cache at 120 by 120. The bitmap
                // is applied only if it is non-null and the page still exists. On failure the
                // current image stays.
                ImageCacheManager.getThumbnailCache().loadBitmap(
                        ImageResizer.getResizedUrl(getCurrentUser().headUrl, 120, 120), new BitmapLoadListener() {

                            @Override
                            public void onLoaded(Bitmap bitmap) {
                                if (bitmap != null && !isDestroyed()) {
                                    avatarView.setImageBitmap(bitmap);
                                }
                            }

                            @Override
                            public void onLoadFailed() {
                            }

                        });
            }
        } else {
            avatarView.setImageResource(DrawableRes.defaultAvatar);
            avatarView.setOnClickListener(null);
        }
    }

    @Override
    public void onNotification(Notification notification) {
        super.onNotification(notification);
        // For the own profile the rebuild is posted as message 1 and done in handleMessage.
        // Another user's profile recomputes the relation at once, with the same rules as
        // updateUserInfo.
        if ("elmetia.notification.account.loginstatuschanged"
                .equals(notification.name)) {
            if (isMyProfile) {
                getHandler().sendEmptyMessage(1);
            } else {
                if (LoginManager.isLoggedIn()) {
                    if (user.isCurrentUser()) {
                        updateRelationState(3);
                    } else {
                        queryRelation();
                    }
                } else {
                    updateRelationState(0);
                }
            }
            loginChanged = true;
        } else if ("elmetia.notification.account.email.bind"
                .equals(notification.name)) {
            // Rebuilds the title bar so createTitleBar checks the email again.
            refreshTitleBar();
        } else if (notification.matches("com.elmetia.newmsgstatus.changed")) {
            // Re-reads the badge state, so badges can appear or disappear.
            updateNewBadges();
        } else if (notification
                .matches("com.elmetia.notification.account.nickname.changed")) {
            if (isMyProfile) {
                nicknameView.setText(LoginManager.getCurrentUser().nickname);
            }
        } else if (notification.matches("com.elmetia.notification.account.gender.changed")) {
            if (isMyProfile) {
                updateGenderIcon();
            }
        } else if (notification.matches("elmetia.notification.account.useravatarchanged")) {
            if (isMyProfile) {
                updateAvatar();
            }
        } else if (notification.matches("elmetia.notification.community.deletedtopic")) {
            // A deleted topic reloads the profile with refresh false, which refreshes the counts
            // and the game list too.
            loadUserInfo(false);
        }
    }

    // Shows the "new" markers on the topic and like buttons of the own profile
    private void updateNewBadges() {
        if (isMyProfile) {
            // Each badge is set to visible or gone from NewMessageStatus.hasNewMessage, key 8 for
            // the topic badge and 16 for the like badge, so calling again also clears badges that
            // no longer apply.
            topicButton.findViewById(Id.newBadge).setVisibility(NewMessageStatus.hasNewMessage(8) ?
                    View.VISIBLE : View.GONE);
            likeButton.findViewById(Id.likeNewBadge)
                    .setVisibility(NewMessageStatus.hasNewMessage(16) ?
                            View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 1 comes from a login change. Logged in, the title bar and the page are rebuilt;
        // logged out, every new badge found is hidden and the tab shows its login prompt instead.
        switch (msg.what) {
            case 1:
                // After a logout the tab replaces this page, and a message arriving after that has
                // nothing to rebuild.
                if (isMyProfile && !isDestroyed()) {
                    // Logged in again, the title bar is created and initViews reloads the profile
                    // and games for the new account.
                    if (LoginManager.isLoggedIn()) {
                        createTitleBar(AppContext.getContext());
                        initViews(AppContext.getContext(),
                                getRootView());
                    } else {
                        // Each badge is hidden only when both its button field and the badge view
                        // exist, so missing views are skipped.
                        if (topicButton != null
                                && topicButton.findViewById(Id.newBadge) != null) {
                            topicButton.findViewById(Id.newBadge)
                                    .setVisibility(View.GONE);
                        }
                        if (likeButton != null
                                && likeButton.findViewById(Id.likeNewBadge) != null) {
                            likeButton.findViewById(Id.likeNewBadge)
                                    .setVisibility(View.GONE);
                        }
                        if (footerView != null
                                && footerView.findViewById(Id.newBadge) != null) {
                            footerView.findViewById(Id.newBadge)
                                    .setVisibility(View.GONE);
                        }
                        // A logout that has not switched the tab yet (the game's, say): the page
                        // has no user to show, so the tab starts again on its login prompt.
                        CoreManager.getInstance().setLoginState(false);
                    }
                }
                break;

        }
        // Every message, including 1, is still passed to the base handler, and its result is
        // returned.
        return super.handleMessage(msg);
    }
}
