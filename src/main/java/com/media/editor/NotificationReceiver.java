/*
 * Handles taps on app notifications. The receiver cancels the tapped notification, then either
 * starts the main activity when the app's process is running but not in the foreground, or
 * relaunches the app through its launcher intent. Both paths pass the notification type, id, url
 * and image url in a "from_notification" bundle. isProcessRunning and getTopPackageName read
 * ActivityManager's running processes to choose the path, and launchActivity retargets an intent
 * to a given class and sends it as a broadcast.
 */
package com.media.editor;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Matches the exact process name against the running app processes; returns false when the
     * service or the list is unavailable.
     */
    public static boolean isProcessRunning(Context context, String processName) {/*运行*/
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // get running application processes
        List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
        if (processList == null)
            return false;

        for (int i = 0; i < processList.size(); i++) {
            if (processList.get(i).processName.equals(processName)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null) {
            return;
        }

        Intent startintent = null;

        // Read only on the background path, where a missing extra defaults to 1 and so lands in
        // the default branch.
        int type = 0;
        int open_id = 0;
        try {
            open_id = intent.getIntExtra("notification_open", 0);
        } catch (Exception e){
            e.printStackTrace();
        }

        NotificationManager notificationMng = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // An id of 0 means there is no notification to cancel.
        if(open_id != 0){
            notificationMng.cancel(open_id);
        }

        String top = getTopPackageName(context);
        // A null top package (no foreground process found) also counts as background here, as long
        // as the app's process exists.
        if(!MediaApplication.getAppId().equals(top) && isProcessRunning(context, MediaApplication.getAppId())) {//在后台且进程仍存在
            Bundle bundle = new Bundle();
            try {
                type = intent.getIntExtra("notification_type", 1);
                bundle.putInt("notification_type", intent.getIntExtra("notification_type", 0));
                bundle.putInt("notification_open", intent.getIntExtra("notification_open", 0));
                bundle.putString("notification_url", intent.getStringExtra("notification_url"));
                bundle.putString("notification_imgurl", intent.getStringExtra("notification_imgurl"));
            } catch (Exception e){
                e.printStackTrace();
            }

            // 各通知类型都打开主页面
            switch (type) {
                case 2:
                    startintent = new Intent(context, MainActivity.class);
                    break;
                case 3:
                    startintent = new Intent(context, MainActivity.class);
                    break;
                case 4:
                    startintent = new Intent(context, MainActivity.class);
                    break;
                case 5:
                    startintent = new Intent(context, MainActivity.class);
                    break;
                default:
                    startintent = new Intent(context, MainActivity.class);
                    break;
            }
            startintent.putExtra("from_notification", bundle);
            // A receiver context is not an activity, so starting an activity from it needs
            // NEW_TASK.
            startintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivities(new Intent[]{startintent});
        } else {//在前台或进程已销毁,重新拉起应用
            Intent intentspl = context.getPackageManager().getLaunchIntentForPackage(
                    MediaApplication.getAppId());

            // These flags make the launch act like a launcher tap: the app starts in a new task,
            // or its existing task is brought forward and reset as needed.
            intentspl.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            try {
                Bundle bundle = new Bundle();
                bundle.putInt("notification_type", intent.getIntExtra("notification_type", 0));
                bundle.putInt("notification_open", intent.getIntExtra("notification_open", 0));
                bundle.putString("notification_url", intent.getStringExtra("notification_url"));
                bundle.putString("notification_imgurl", intent.getStringExtra("notification_imgurl"));
                intentspl.putExtra("from_notification", bundle);
            } catch (Exception e){
                e.printStackTrace();
            }
            context.startActivity(intentspl);
        }
    }

    /** Hands a received notification's intent to activity_cls (this receiver, from NotificationNavigator). */
    public static void launchActivity(Context context, Intent intent, Class activity_cls) {
        intent.setClass(context, activity_cls);
        context.sendBroadcast(intent);
    }

    /**
     * Returns the first package of the first process at foreground importance, in the list's
     * order, or null when there is none or the list is unavailable.
     */
    public static String getTopPackageName(Context cxt) {
        ActivityManager activityManager = (ActivityManager) cxt.getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);

        // Only a process at foreground importance counts as the top package.
        List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();

        if (list == null) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && info.pkgList != null && info.pkgList.length > 0) {
                return info.pkgList[0];
            }
        }

        return null;
    }
}
