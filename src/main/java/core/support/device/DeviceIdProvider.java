package core.support.device;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

/**
 * Keeps a working service in the foreground with an ongoing notification in a channel of the given name,
 * as Android requires of started background work.
 */
public final class DeviceIdProvider {

    private static final int NOTIFICATION_ID = 0x5d1;

    private DeviceIdProvider() {
    }

    @SuppressWarnings("deprecation")
    public static void attach(Context context, Service service, String channelName) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(channelName, channelName,
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, channelName);
        } else {
            builder = new Notification.Builder(context);
        }
        Notification notification = builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(channelName)
                .setOngoing(true)
                .build();
        service.startForeground(NOTIFICATION_ID, notification);
    }
}
