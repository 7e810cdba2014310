/*
 * Implements the notification bridge with fixed app classes. Received intents are passed on to
 * NotificationReceiver.launchActivity. openApp starts MainActivity in a new task, carrying the
 * message as an extra. getReceiverClass reports the receiver class.
 */
package app.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.bridge.NotificationBridge;

import com.media.editor.MainActivity;
import com.media.editor.NotificationReceiver;

public class NotificationNavigator implements NotificationBridge {

    @Override
    public void handleReceive(Context context, Intent container) {
        NotificationReceiver.launchActivity(context, container, NotificationReceiver.class);
    }

    @Override
    public void handleMessage(String extraMessage, Activity activity) {
    }

    @Override
    public void openApp(String extraMessage, Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // setFlags replaces any flags already on the intent; NEW_TASK is needed if the start comes
        // from outside an existing task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The receiving activity must read the extra under exactly the "extMessage" key.
        intent.putExtra("extMessage", extraMessage);
        activity.startActivity(intent);
    }

    @Override
    public Class<?> getReceiverClass() {
        return NotificationReceiver.class;
    }

    @Override
    public void dismissAll() {

    }

}
