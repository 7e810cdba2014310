/*
 * Sends analytics events to AnalyticsSender and drops any call whose context is null. The plain
 * form also drops a null event name, and the parameter form drops a null map. The listener setter
 * is an instance method, but it writes a static field that every instance shares.
 */
package app.config3;

import android.content.Context;

import app.tracking.AnalyticsSender;

import java.util.HashMap;

public class AnalyticsHelper {
    public static AnalyticsListener analyticsListener;

    public void setAnalyticsListener(AnalyticsListener analyticsListener) {
        AnalyticsHelper.analyticsListener = analyticsListener;
    }

    /**
     * @param context
     * @param event   a single word
     */
    public static void logEvent(Context context, String event) {
        if (context == null) {
            return;
        }
        // A null event name is dropped silently rather than sent.
        if (event != null) {
            AnalyticsSender.sendEvent(context, event);
        }
    }

    /**
     * @param context
     * @param event   a single word
     * @param params  hashMap
     */
    public static void logEventWithParams(Context context, String event, HashMap<String, String> params) {
        if (context == null) {
            return;
        }
        // A null map drops the whole event even when the event name is set.
        if (params != null) {
            AnalyticsSender.sendEvent(context, event, params);
        }
    }
}
