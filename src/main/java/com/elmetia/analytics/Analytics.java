package com.elmetia.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.lanvotec.analytics.AnalyticsAgent;
import com.elmetia.model.BaseInfo;

import java.util.Map;

/**
 * @exclude Analytics helper class
 */
public class Analytics {

    /**
     * Opens a session under the ElmeTia key; nothing happens while that key is empty.
     */
    public static void startTracking(Context context) {
        if (!TextUtils.isEmpty(BaseInfo.analyticsElmetiaKey)) {
            AnalyticsAgent.startSession(context, BaseInfo.analyticsElmetiaKey);
        }
    }

    /**
     * Intentionally a no-op: page views are not reported.
     */
    public static void trackPageView(Context context, String pageName) {
    }

    /**
     * Tracks an event under the ElmeTia analytics key.
     */
    public static void trackEvent(Context context, String event, Map<String, String> params) {
        if (!TextUtils.isEmpty(BaseInfo.analyticsElmetiaKey)) {
            AnalyticsAgent.onEvent(context, BaseInfo.analyticsElmetiaKey, event, params);
        }
    }

    /**
     * Opens a session under the game key, paired with stopGameTracking; a no-op while that key is
     * empty.
     */
    public static void startGameTracking(Context context) {
        if (!TextUtils.isEmpty(BaseInfo.analyticsGameKey)) {
            AnalyticsAgent.startSession(context, BaseInfo.analyticsGameKey);
        }
    }

    public static void stopGameTracking(Context context) {
        if (!TextUtils.isEmpty(BaseInfo.analyticsGameKey)) {
            AnalyticsAgent.endSession(context, BaseInfo.analyticsGameKey);
        }
    }

    /**
     * Tracks an event under the game analytics key.
     */
    public static void trackGameEvent(Context context, String event, Map<String, String> params) {
        // Skipped silently when the game key is empty, so events before the key is set are lost.
        if (!TextUtils.isEmpty(BaseInfo.analyticsGameKey)) {
            AnalyticsAgent.onEvent(context, BaseInfo.analyticsGameKey, event, params);
        }
    }
}
