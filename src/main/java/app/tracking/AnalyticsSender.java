package app.tracking;

import android.content.Context;

import java.util.Map;

import common.log.Logger2;

/**
 * Page, fragment and event reports of the app. Analytics are off in this build (no analytics service is
 * reachable here): every report is only written to the log.
 */
public final class AnalyticsSender {

    private static final String TAG = "AnalyticsSender";
    private static String channel = "";
    private static Object sdk;

    private AnalyticsSender() {
    }

    public static void init(Context context, String channelId) {
        channel = channelId;
        Logger2.d(TAG, "init channel=" + channelId);
    }

    /** The SDK object the app initialised; kept for the reports. */
    public static void setSdk(Object analyticsSdk) {
        sdk = analyticsSdk;
    }

    public static void onResume(Context context) {
        Logger2.d(TAG, "resume " + name(context));
    }

    public static void onPause(Context context) {
        Logger2.d(TAG, "pause " + name(context));
    }

    public static void onPageStart(Context context) {
        Logger2.d(TAG, "page start " + name(context));
    }

    public static void onPageStop(Context context) {
        Logger2.d(TAG, "page stop " + name(context));
    }

    public static void onFragmentStart(Context context, String fragment) {
        Logger2.d(TAG, "fragment start " + fragment);
    }

    public static void onFragmentStop(Context context, String fragment) {
        Logger2.d(TAG, "fragment stop " + fragment);
    }

    public static void onLogin(Context context, String userId) {
        Logger2.d(TAG, "login " + userId);
    }

    public static void sendEvent(Context context, String event) {
        Logger2.d(TAG, "event " + event + " channel=" + channel);
    }

    public static void sendEvent(Context context, String event, Map<String, ?> params) {
        Logger2.d(TAG, "event " + event + " " + params + " channel=" + channel);
    }

    public static void track(Context context, String event) {
        sendEvent(context, event);
    }

    private static String name(Context context) {
        return context == null ? "" : context.getClass().getSimpleName();
    }
}
