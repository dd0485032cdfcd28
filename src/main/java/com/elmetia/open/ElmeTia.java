package com.elmetia.open;

import android.app.Activity;
import android.content.Context;

import com.lanvotec.notification.NotificationCenter;
import com.elmetia.analytics.Analytics;
import com.elmetia.core.AppContext;
import com.elmetia.login.LoginManager;
import com.elmetia.model.BaseInfo;

/**
 * The community SDK's facade: the calls a game makes into it.
 */
public class ElmeTia
{
    /**
     * The game calls this from each Activity.onResume; the first call starts the SDK: the saved base info and user
     * are restored and the base info is asked from the server.
     */
    public static void onResume(Activity activity)
    {
        boolean firstResume = AppContext.getContext() == null;
        AppContext.setActivity(activity);
        Context context = AppContext.getContext();
        if (firstResume)
        {
            BaseInfo.enabledFlag = true;
            BaseInfo.load(context);
            LoginManager.loadCurrentUser(context);
            AppContext.requestBaseInfo(context, null);
        }
        Analytics.startTrackingSecondary(context);
        NotificationCenter.postNotificationByName("elmetia.notification.core.activity.resume");
    }

    /**
     * The game calls this from each Activity.onPause: the analytics session ends and the SDK lets go of the activity.
     */
    public static void onPause(Activity activity)
    {
        Analytics.stopTracking(AppContext.getContext());
        AppContext.setActivity(null);
    }
}
