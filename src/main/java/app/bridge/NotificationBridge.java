package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Routes push notifications into the app; MediaApplication registers its implementation with
 * ServiceManager.
 */
public interface NotificationBridge {

    void handleReceive(Context context, Intent container);

    void handleMessage(String extraMessage, Activity activity);

    void openApp(String extraMessage, Activity activity);

    Class<?> getReceiverClass();

    void dismissAll();
}
