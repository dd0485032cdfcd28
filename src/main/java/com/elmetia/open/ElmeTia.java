package com.elmetia.open;

import android.app.Activity;
import android.content.Context;

import com.lanvotec.net.Request;
import com.lanvotec.net.ResponseListener;
import com.lanvotec.notification.Notification;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.PreferenceUtils;
import com.elmetia.analytics.Analytics;
import com.elmetia.core.AppContext;
import com.elmetia.core.MessageManager;
import com.elmetia.core.NewMessageStatus;
import com.elmetia.core.api.GameApi;
import com.elmetia.core.overlay.MainFrameLauncher;
import com.elmetia.d.share.ShareHelper;
import com.elmetia.friends.api.FriendApi;
import com.elmetia.login.LoginManager;
import com.elmetia.model.BaseInfo;
import com.elmetia.model.ReplyStatistics;
import com.elmetia.response.MessagesResponse;
import com.elmetia.response.RequestCountResponse;
import com.elmetia.tools.Tools;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * The community SDK's facade: the calls a game makes into it, and the listeners it tells of the overlay, the
 * rewards, new activity and the service's availability. One listener of each kind; a new one replaces the old.
 */
public class ElmeTia
{
    public interface OnAppearListener
    {
        void onAppear();
    }

    public interface OnDisappearListener
    {
        void onDisappear();
    }

    public interface OnDispatchRewardsListener
    {
        void onDispatchRewards(ArrayList<KTRewardItem> rewards);
    }

    public interface OnActivityStatusChangedListener
    {
        void onActivityChanged(boolean hasNewActivity);
    }

    public interface OnAvailabilityChangedListener
    {
        void onAvailabilityChanged(boolean isEnabled);
    }

    /**
     * Kept for the game; nothing in the SDK opens deep links, so it is never called.
     */
    public interface OnDeepLinkListener
    {
        void onDeepLink(String linkScheme);
    }

    private static OnAppearListener appearListener;
    private static OnDisappearListener disappearListener;
    private static OnDispatchRewardsListener rewardsListener;
    private static OnActivityStatusChangedListener activityListener;
    private static OnAvailabilityChangedListener availabilityListener;
    private static OnDeepLinkListener deepLinkListener;

    private static boolean showing;
    private static boolean notificationEnabled = true;
    private static float screenshotRotation;
    /** the times the last answers of the new-activity queries gave, to ask from next time */
    private static long requestsTime;
    private static long messagesTime;

    /**
     * New-message flags (any of them set: new activity) and base info updates (the service's availability).
     */
    private static final Observer OBSERVER = new Observer()
    {
        @Override
        public void update(Observable observable, Object data)
        {
            Notification notification = (Notification) data;
            // Only two notifications are observed, so anything that is not the flags change is the
            // base info update.
            if (notification.matches("com.elmetia.newmsgstatus.changed"))
            {
                if (activityListener != null)
                {
                    // 1 | 2 | 4 | 8 | 16 is 31: any one of the five badges counts as new activity.
                    activityListener.onActivityChanged(NewMessageStatus.hasNewMessage(1 | 2 | 4 | 8 | 16));
                }
            }
            else if (availabilityListener != null)
            {
                availabilityListener.onAvailabilityChanged(BaseInfo.isEnabled());
            }
        }
    };

    /**
     * The answers of the new-activity queries raise the new-message flags; the pages that show what is new clear them.
     */
    private static final ResponseListener NEW_ACTIVITY = new ResponseListener()
    {
        @Override
        public void onResponse(Request request, boolean success, Object response, Object error)
        {
            // A failed or empty answer is not one of these types and changes nothing, though
            // MessagesResponse still goes to the message manager when it fails.
            if (response instanceof RequestCountResponse)
            {
                RequestCountResponse requests = (RequestCountResponse) response;
                // The answer's time is kept even when there are no requests, so the next query
                // asks only for newer ones.
                requestsTime = requests.getTime();
                if (requests.getRequestCount() > 0)
                {
                    Context context = AppContext.getContext();
                    // Counts add up across queries until a page clears them: 2 unseen plus 3 new
                    // makes 5.
                    Tools.setNewRequestCount(context, Tools.getNewRequestCount(context) + requests.getRequestCount());
                    NewMessageStatus.setBadge(4, true);
                }
            }
            else if (response instanceof ReplyStatistics)
            {
                ReplyStatistics statistics = (ReplyStatistics) response;
                messagesTime = statistics.getTime();
                if (statistics.getTopicReplyCount() > 0)
                {
                    NewMessageStatus.setBadge(8, true);
                }
                // Topic likes and reply likes share one badge (16).
                if (statistics.getTopicLikeCount() + statistics.getReplyLikeCount() > 0)
                {
                    NewMessageStatus.setBadge(16, true);
                }
            }
            else if (response instanceof MessagesResponse)
            {
                MessageManager.getInstance().onLatestMessages(success, response, error);
                if (((MessagesResponse) response).getItemCount() > 0)
                {
                    NewMessageStatus.setBadge(1, true);
                }
            }
        }
    };

    static
    {
        // Registered on the class's first use, so a listener set before any notification is posted
        // hears it.
        NotificationCenter.addObserver(OBSERVER, "com.elmetia.newmsgstatus.changed");
        NotificationCenter.addObserver(OBSERVER, "com.elmetia.notification.baseinfo.updated");
    }

    /**
     * The game calls this from each Activity.onResume; the first call starts the SDK: the saved base info and user
     * are restored and the base info is asked from the server. Each call with a user logged in asks what is new.
     */
    public static void onResume(Activity activity)
    {
        // Read before setActivity, because it is the null context that tells the first resume
        // apart.
        boolean firstResume = AppContext.getContext() == null;
        AppContext.setActivity(activity);
        Context context = AppContext.getContext();
        if (firstResume)
        {
            // The SDK counts as enabled until the saved base info is loaded.
            BaseInfo.enabledFlag = true;
            BaseInfo.load(context);
            // The user is restored before the logged-in check below, so even the first resume asks
            // what is new.
            LoginManager.loadCurrentUser(context);
            AppContext.requestBaseInfo(context, null);
        }
        Analytics.startGameTracking(context);
        if (LoginManager.isLoggedIn())
        {
            // The times start at 0 on each launch; they are then taken from the last answers.
            FriendApi.checkFriendRequests(requestsTime, NEW_ACTIVITY);
            GameApi.getMessages(messagesTime, NEW_ACTIVITY);
            // "0" is the start when no last message id is saved.
            GameApi.getLatestMessages(PreferenceUtils.getPreferences(context).getString("kt_query_last_msgid", "0"),
                    NEW_ACTIVITY);
        }
        NotificationCenter.postNotificationByName("elmetia.notification.core.activity.resume");
    }

    /**
     * The game calls this from each Activity.onPause: the analytics session ends and the SDK lets go of the activity.
     */
    public static void onPause(Activity activity)
    {
        // Tracking stops while the activity is still set.
        Analytics.stopGameTracking(AppContext.getContext());
        AppContext.setActivity(null);
    }

    public static void setOnAppearListener(OnAppearListener listener)
    {
        appearListener = listener;
    }

    public static void setOnDisappearListener(OnDisappearListener listener)
    {
        disappearListener = listener;
    }

    public static void setOnDispatchRewardsListener(OnDispatchRewardsListener listener)
    {
        rewardsListener = listener;
    }

    public static void setOnActivityStatusChangedListener(OnActivityStatusChangedListener listener)
    {
        activityListener = listener;
    }

    public static void setOnAvailabilityChangedListener(OnAvailabilityChangedListener listener)
    {
        availabilityListener = listener;
    }

    public static void setOnDeepLinkListener(OnDeepLinkListener listener)
    {
        deepLinkListener = listener;
    }

    /**
     * ChannelConfig.setFrameShowing calls this when the overlay opens or closes.
     */
    public static void dispatchFrameShowing(boolean frameShowing)
    {
        // Set before the listeners run, so isShowing already gives the new state inside them.
        showing = frameShowing;
        if (frameShowing && appearListener != null)
        {
            appearListener.onAppear();
        }
        else if (!frameShowing && disappearListener != null)
        {
            disappearListener.onDisappear();
        }
    }

    /**
     * ChannelConfig.addRewards calls this with the rewards claimed in the message box.
     */
    public static void dispatchRewards(ArrayList<KTRewardItem> rewards)
    {
        if (rewardsListener != null)
        {
            rewardsListener.onDispatchRewards(rewards);
        }
    }

    /**
     * Opens the overlay on its home tab.
     */
    public static void show()
    {
        MainFrameLauncher.show();
    }

    /**
     * No source of interstitial notifications is named in the SDK: there is nothing to show.
     */
    public static void showInterstitialNotification()
    {
    }

    /**
     * Closes the overlay, on the main thread like show.
     */
    public static void dismiss()
    {
        // Posted to the main thread, so the overlay closes there whichever thread calls.
        Tools.runOnUiThread(null, new Runnable()
        {
            public void run()
            {
                MainFrameLauncher.close();
            }
        });
    }

    public static boolean isEnabled()
    {
        return BaseInfo.isEnabled();
    }

    public static boolean isShowing()
    {
        return showing;
    }

    public static void shareImageToKT(String imagePath, String description)
    {
        ShareHelper.shareImage(imagePath, description);
    }

    public static void shareScreenshotToKT(String description)
    {
        ShareHelper.shareScreenshot(description);
    }

    public static void setScreenshotRotation(float degree)
    {
        screenshotRotation = degree;
    }

    /**
     * The game's per-frame tick; the SDK has no work to do on it.
     */
    public static void update()
    {
    }

    public static void setNotificationEnabled(boolean isEnabled)
    {
        notificationEnabled = isEnabled;
    }
}
