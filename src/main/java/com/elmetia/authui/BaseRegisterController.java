/*
 * Base page controller that builds a page from an optional title bar, a layout or body view and an
 * optional more-games button laid over the content, then wires click, touch and pull-to-refresh
 * listeners and a skin hook in initViews. Notifications reach update, which delivers them at once
 * or, while the page is paused, queues them and replays them in onShow. Every push goes through
 * isNewController, so a controller of the same class as the top one is not stacked twice.
 * onDestroy undoes the wiring: it detaches listeners, releases adapters, cancels requests recorded
 * by trackRequest, drops queued handler messages and stops the more-games helper, then calls the
 * base teardown.
 */
package com.elmetia.authui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanvotec.notification.Notification;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.KeyboardUtils;
import com.elmetia.analytics.Analytics;
import com.elmetia.core.ItemAdapter;
import com.elmetia.core.overlay.MainFrameLauncher;
import com.elmetia.games.ui.GameListFragment;
import com.elmetia.moregame.MoreGameHelper;
import com.elmetia.net.request.KTNetwork;
import com.elmetia.res.R;
import com.elmetia.widget.ButtonTouchListener;
import com.elmetia.widget.Controller;
import com.elmetia.widget.ControllerManager;
import com.elmetia.widget.PullRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

/**
 * 可包含PullRefreshView和“更多游戏”按钮的控制器基类
 * 
 */
public abstract class BaseRegisterController extends Controller implements Handler.Callback, View.OnClickListener, PullRefreshView.OnRefreshListener, Observer {
    /**
     * Set by the two-argument constructor; nothing in this class reads it, but subclasses do when
     * laying out their pages.
     */
    protected boolean useTitleBar;
    private Context context;
    private Intent intent;
    /**
     * Created lazily on the main looper by getHandler; stays null unless something asks for it,
     * which is why onDestroy checks it.
     */
    private Handler handler;
    /**
     * Set by setControllerManager; while null, getControllerManager falls back to
     * getDefaultManager.
     */
    private ControllerManager controllerManager;
    /**
     * The helper exists only between message 1001 and message 1002 or the page's destroy.
     */
    private MoreGameHelper moreGameHelper;
    /**
     * Notifications received while paused. update creates the list on first need, every access
     * locks the list itself, and onDestroy sets it to null.
     */
    protected ArrayList<Notification> notifications;
    /**
     * Tags of requests to cancel on destroy; trackRequest fills it while holding the page's lock.
     */
    private ArrayList<Integer> requestTags;
    
    /**
     * Ids of views that get this page as click listener plus a ButtonTouchListener; null means
     * none. onDestroy uses the same ids to detach them.
     */
    protected abstract int[] getClickableIds();
    /**
     * Layout resource to inflate; 0 makes createContentView call createBodyView instead.
     */
    protected abstract int getLayoutId();
    /**
     * Fallback body, used only when getLayoutId returns 0.
     */
    protected View createBodyView(Context context) {
        return null;
    }
    
    @Override
    protected View createView(Context context) {
        // With a title bar, the tree is a vertical LinearLayout holding the bar (id 1000) above
        // the content; refreshTitleBar and findTitleBar find the bar by that id.
        View titlebar = createTitleBar(context);
        View contentView;
        if (titlebar != null) {
            titlebar.setId(1000);
            LinearLayout linear = new LinearLayout(context);
            linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            linear.setOrientation(LinearLayout.VERTICAL);
            linear.addView(titlebar);
            linear.addView(createContentView(context));
            contentView = linear;

        } else {
            contentView = createContentView(context);
        }
        // A more-games config wraps everything in a FrameLayout so addMoreGameButton can stack the
        // button over the content; refreshTitleBar relies on the LinearLayout then being child 0.
        if (getMoreGameConfig() != null) {
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            frameLayout.addView(contentView);
            contentView = frameLayout;
        }

        // The outermost view always gets id 2000, whatever wrapping was applied.
        contentView.setId(2000);
        return contentView;
    }

    private View createContentView(Context context) {
        // The context must be an Activity, because its layout inflater is used.
        return getLayoutId() != 0 ? ((Activity) context).getLayoutInflater().inflate(getLayoutId(), null) : createBodyView(context);
    }
    
    protected View createTitleBar(Context context) {
        return null;
    }

    /**
     * Rebuilds the title bar in place: removes the view with id 1000 and inserts a fresh
     * createTitleBar result at index 0. Does nothing if the page had no bar, and leaves none if
     * createTitleBar now returns null.
     */
    protected void refreshTitleBar() {
        View titlebar = this.getRootView().findViewById(1000);
        if (titlebar != null) {
            ViewGroup vg = (ViewGroup) this.getRootView();
            // With the more-games wrapper the root is a FrameLayout, so the bar's real parent is
            // its first child.
            if (vg instanceof FrameLayout) {
                vg = (ViewGroup)vg.getChildAt(0);    
            }
            vg.removeView(titlebar);
            titlebar = this.createTitleBar(this.getContext());
            if (titlebar != null) {
                titlebar.setId(1000);
                vg.addView(titlebar, 0);
            }
        }
    }
    
    protected View findTitleBar() {
        return this.getRootView().findViewById(1000);
    }


    
    @Override
    protected void initViews(Context context, View contentView) {
        super.initViews(context, contentView);
        hideKeyboard();

        PullRefreshView refreshView = getRefreshView();
        if (refreshView != null) {
            // The page itself gets pull-to-refresh callbacks; onRefresh does nothing unless a
            // subclass overrides it.
            refreshView.setOnRefreshListener(this);
        }

        bindClickListeners(contentView);
        addMoreGameButton(contentView);

        // Skinning runs last, so it can restyle every view bound or added above, including the
        // more-games button.
        applySkin(context, contentView, getSkin());
    }

    protected void addMoreGameButton(View contentView) {
        Hashtable<String, Object> moreGameConfig = getMoreGameConfig();
        if (moreGameConfig != null) {
            // The cast holds because createView wraps the content in a FrameLayout whenever this
            // same config is non-null.
            ViewGroup root = (ViewGroup) contentView;
            View mgButton = ((Activity)this.getContext()).getLayoutInflater().inflate(R.Layout.more_game_button, root, false);
            // Id 3000 lets onDestroy find the button again and detach its click listener.
            mgButton.setId(3000);
            root.addView(mgButton);
            mgButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = getContext();
                    Analytics.trackEvent(context, "elmetia_community_more_game_click", null);
                    // pushController skips this when the top controller is already a
                    // GameListFragment, so repeated taps open one list.
                    GameListFragment controller = new GameListFragment(context, null);
                    BaseRegisterController.this.pushController(context, controller);
                }
            });
            mgButton.setOnTouchListener(new ButtonTouchListener());
        }
    }

    protected Hashtable<String, Object> getMoreGameConfig() {
        return null;
    }

    @Override
    public void onShow(Context context) {
        super.onShow(context);
        // Replays the notifications queued while the page was paused.
        flushNotifications();
    }

    @Override
    public void onHide(Context context) {
        this.hideKeyboard();
        super.onHide(context);
    }

    private void bindClickListeners(View contentView) {
        // Ids not found in the tree are skipped without error.
        int[] viewsHasClickEvent = getClickableIds();
        if (viewsHasClickEvent != null) {
            for (int i = 0, len = viewsHasClickEvent.length; i < len; i++) {
                View v = contentView.findViewById(viewsHasClickEvent[i]);
                if (v != null) {
                    v.setOnClickListener(this);
                    v.setOnTouchListener(new ButtonTouchListener());
                }
            }
        }
    }
    
    /**
     * Toggles this page's place on the default manager. If it is on top, it is popped with the
     * given animations; otherwise it is pushed, and the animations are not used. Nothing happens
     * without a default manager.
     */
    public void switchWithAnimation(Context context, Animation animIn, Animation animOut) {
        ControllerManager manager = getDefaultManager();
        if (manager != null) {
            if (manager.peek() == this) {
                manager.popWithAnimation(context, animIn, animOut);
            } else {
                manager.pushController(context, this);
            }
        }
    }
    
    /**
     * Both exit and dismiss pass null animations to switchWithAnimation, so they behave the same.
     */
    public void exitWithAnimation(Context context) {
        this.switchWithAnimation(context, null, null);
    }
    
    public void dismissWithAnimation(Context context) {
        this.switchWithAnimation(context, null, null);
    }
    
    /**
     * 判断是否是当前controller栈顶的新的controller
     */
    private boolean isNewController(Controller controller) {
        // Compares classes, not instances: with a GameListFragment on top, any other
        // GameListFragment counts as not new. A null controller is never new, and with no manager
        // any non-null controller is new.
        boolean isNew = false;
        if (controller != null) {
            ControllerManager manager = getControllerManager();
            if (manager != null) {
                Controller currController = manager.peek();
                if (currController != null && currController.getClass() == controller.getClass()) {
                    isNew = false;
                } else {
                    isNew = true;
                }
            } else {
                isNew = true;
            }
        }
        return isNew;
    }
    
    /**
     * pushControllerIfNew and both pushController overloads run the same check and push with null
     * animations; the one-argument form uses this page's context.
     */
    public void pushControllerIfNew(Context context, Controller controller) {
        if (isNewController(controller)) {
            getControllerManager().pushWithAnimation(context, controller, null, null);
        }
    }

    public void pushController(Context context, Controller controller) {
        if (isNewController(controller)) {
            getControllerManager().pushWithAnimation(context, controller, null, null);
        }
    }
    
    public void pushController(Controller controller) {
        if (isNewController(controller)) {
            getControllerManager().pushWithAnimation(getContext(), controller, null, null);
        }
    }
   
    /**
     * Clears the listeners of the left, middle and right title buttons, for whichever of the bar
     * and buttons exist.
     */
    private void unbindTitleButtons() {
        View titlebar = findTitleBar();
        if (titlebar != null) {
            View v = titlebar.findViewById(R.Id.titlebar_left_button);
            if (v != null) {
                v.setOnTouchListener(null);
                v.setOnClickListener(null);
            }
            v = titlebar.findViewById(R.Id.titlebar_middle_button);
            if (v != null) {
                v.setOnTouchListener(null);
                v.setOnClickListener(null);
            }
            v = titlebar.findViewById(R.Id.titlebar_right_button);
            if (v != null) {
                v.setOnTouchListener(null);
                v.setOnClickListener(null);
            }
        }
    }
    
    @Override
    public void onDestroy(Context context) {
        // Unregistering first stops new notifications from arriving while the rest of the teardown
        // runs.
        NotificationCenter.removeObserver(this);
        // Hides the shared loading container only if this page showed it.
        endLoading();
        this.hideKeyboard();
        
        PullRefreshView pullView = getRefreshView();
        if (pullView != null) {
            pullView.setOnRefreshListener(null);
        }
        int[] btns = getClickableIds();
        if (btns != null) {
            for (int i = 0, len = btns.length; i < len; i++) {
                View v = getRootView().findViewById(btns[i]);
                if (v != null) {
                    v.setOnClickListener(null);
                    v.setOnTouchListener(null);
                }
            }
        }
        this.unbindTitleButtons();
        Hashtable<String, Object> moreGameConfig = getMoreGameConfig();
        if (moreGameConfig != null) {
            // Only the click listener is cleared here; the button keeps its ButtonTouchListener.
            View v = getRootView().findViewById(3000);
            if (v != null) {
                v.setOnClickListener(null);
            }
        }
        // Each id should name an AdapterView; its ItemAdapter, if any, is released before the
        // adapter is detached.
        int[] ids = getAdapterIds();
        if (ids != null) {
            for (int i = 0, len = ids.length; i < len; i++) {
                AdapterView v = (AdapterView)getRootView().findViewById(ids[i]);
                if (v != null) {
                    ItemAdapter adapter = ItemAdapter.from(v);
                    if (adapter != null) {
                        adapter.release();
                    }
                    v.setAdapter(null);
                }
            }
        }
        
        // Queued notifications are discarded, never delivered.
        if (notifications != null) {
            synchronized (notifications) {
                notifications.clear();
            }
            notifications = null;
        }

        if (requestTags != null) {
            // Lock on the page, as trackRequest does when it adds to the list.
            synchronized (this) {
                // Each tracked tag is cancelled; the log line is built only when logging is on.
                for (int tag : requestTags) {
                    KTNetwork.cancelRequest(tag);
                    if (KTLog.isLogOn()) {
                        KTLog.v(getClass().getSimpleName(), "KTNet-CancelFromController(tag=" + tag + ",thread=" + Thread.currentThread().getName() + ")");
                    }
                }
            }
        }
        // Messages still queued are dropped and a started helper stops with the page.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (moreGameHelper != null) {
            moreGameHelper.stop();
            moreGameHelper = null;
        }
        // The base teardown runs last, after this page's own references are released.
        super.onDestroy(context);
    }
    
    @Override
    public void onRestart(Context context) {
        super.onRestart(context);
        // On restart the page goes through switchWithAnimation: it is popped if it is on top of
        // the default manager, otherwise pushed.
        this.exitWithAnimation(context);
    }
    
    protected Context getContext() {
        return context;
    }

    /**
     * Skin 0 by default; initViews passes the value to applySkin, which does nothing here.
     */
    protected int getSkin() {
        return 0;
    }

    protected void applySkin(Context context, View contentView, int skin) {
    }

    /**
     * Records whether this page turned on the shared loading container, so endLoading never hides
     * one that another page showed.
     */
    private boolean loadingShown;

    public void beginLoading() {
        loadingShown = true;
        MainFrameLauncher.notifyContainerShown();
    }

    public void endLoading() {
        // 只有本页面显示过loading时才隐藏
        if (loadingShown) {
            MainFrameLauncher.notifyContainerHidden();
            loadingShown = false;
        }
    }

    protected Handler getHandler() {
        // Created on first use and bound to the main looper, so messages are handled on the UI
        // thread, with this page as the callback.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), this);
        }
        return handler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        // 1001 starts the more-games helper, creating it if needed; a repeat 1001 calls start
        // again on the same helper. 1002 stops it and drops the reference, so the next 1001 makes
        // a new one.
        case 1001:
            if (moreGameHelper == null) {
                moreGameHelper = new MoreGameHelper();
            }
            moreGameHelper.start();
            break;
        case 1002:
            if (moreGameHelper != null) {
                moreGameHelper.stop();
                moreGameHelper = null;
            }
            break;
        default:
            break;
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing on
        // a plain Handler.
        return false;
    }

    @Override
    public void onRefresh() {
    }

    protected PullRefreshView getRefreshView() {
        // Looks up the standard pull_refresh_view id; the result is null when the layout has none,
        // and callers check for that.
        return (PullRefreshView) getRootView().findViewById(R.Id.pull_refresh_view);
    }

    public BaseRegisterController(Context context) {
        super(context);
        this.context = context;
    }
    
    public BaseRegisterController(Context context, Intent intent) {
        this(context, intent, null);
    }

    /**
     * paramlist is not kept here; subclasses read it in their own constructors.
     */
    public BaseRegisterController(Context context, Intent intent,
            HashMap<String, Object> paramlist) {
        super(context);
        this.context = context;
        this.intent = intent;
    }
    
    /**
     * Sets only the flag; subclasses read useTitleBar when building their views.
     */
    public BaseRegisterController(Context context, boolean useTitleBar) {
        this(context);
        this.useTitleBar = useTitleBar;
    }
    
    @Override
    public void update(Observable observable, Object notificationObject) {
        // Ignored after destroy or when the object is not a Notification. While paused, the
        // notification is queued for onShow; otherwise onNotification runs at once on the calling
        // thread.
        if (!isDestroyed() && notificationObject != null && notificationObject instanceof Notification) {
            Notification notification= (Notification) notificationObject;
            if (isPaused()) {
                if (notifications == null) {
                    notifications = new ArrayList<Notification>();
                }
                synchronized (notifications) {
                    notifications.add(notification);
                }
            } else {
                onNotification(notification);
            }
        }
    }

    /**
     * 子类重载此方法处理Notification，页面暂停时收到的Notification会在页面显示时再处理
     */
    protected void onNotification(Notification notification) {
    }

    /**
     * Delivers queued notifications in arrival order while holding the list's lock. If a handler
     * destroys the page, delivery stops and the list is left as it is; otherwise it is emptied.
     */
    private void flushNotifications() {
        if (notifications != null) {
            synchronized (notifications) {
                for (Notification notification : notifications) {
                    onNotification(notification);
                    if (isDestroyed()) {
                        break;
                    }
                }
                if (!isDestroyed()) {
                    notifications.clear();
                }
            }
        }
    }
    
    public void setControllerManager(ControllerManager manager) {
        controllerManager = manager;
    }
    
    private ControllerManager getControllerManager() {
        // A manager set through setControllerManager wins over the default one.
        return controllerManager != null ? controllerManager : getDefaultManager();
    }
    
    /**
     * Track request <code>tag</code> so that it is cancelled
     * when {@code #onDestroy()} is called.
     * @param tag request tag
     */
    protected synchronized void trackRequest(int tag) {
        // Synchronized with the cancel loop in onDestroy; the list is created on first use and
        // keeps duplicate tags.
        if (requestTags == null) {
            requestTags = new ArrayList<Integer>();
        }
        requestTags.add(tag);
    }

    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(this.getRootView());
    }

    /**
     * Ids of AdapterViews whose adapters onDestroy releases; null by default.
     */
    public int[] getAdapterIds() {
        return null;
    }
}
