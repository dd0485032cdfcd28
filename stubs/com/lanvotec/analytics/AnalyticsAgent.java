// Stand-in (not part of this project): the analytics service; it writes to the SDK log.
package com.lanvotec.analytics;

import android.content.Context;

import com.lanvotec.util.KTLog;

import java.util.Map;

/**
 * Stand-in for the analytics service the SDK reports to: no analytics server is named, so sessions and events are
 * written to the SDK's log.
 */
public final class AnalyticsAgent {

	public static void startSession(Context context, String appKey) {
		KTLog.d("KTAnalytics", "start session " + appKey);
	}

	public static void endSession(Context context, String appKey) {
		KTLog.d("KTAnalytics", "end session " + appKey);
	}

	public static void onEvent(Context context, String appKey, String event, Map<String, String> params) {
		KTLog.d("KTAnalytics", "event " + event + " " + params + " " + appKey);
	}
}
