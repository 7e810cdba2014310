/*
 * Application base that stores its running instance in a static field on create. It keeps a list
 * of open activities and a current activity, which the GP base activities fill in. Helpers look up
 * the current process name in the running-process list, and isMainProcess compares that name with
 * the package name.
 */
package com.solradex.framework.enter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.solradex.manager.LibApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用基类，管理所有Activity
 * 
 */
public class GPApplication extends LibApplication {
  public static String getCurProcessName(Context context) {
    int pid = android.os.Process.myPid();
    ActivityManager activityManager = (ActivityManager) context
        .getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager
        .getRunningAppProcesses();
    // Returns null when the process list is empty or the current pid is not found.
    if (appProcessList == null || appProcessList.isEmpty()) {
      return null;
    }
    for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
      if (appProcess.pid == pid) {
        return appProcess.processName;
      }
    }
    return null;
  }

  public static GPApplication instance;

  /**
   * Null until onCreate has run.
   */
  public static GPApplication getInstance() {
    return instance;
  }

  public static String getPackageName(Context context) {
    String packageName = null;
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
          0);
      Log.d("dbg02", "MediaApplication-onCreate-packageInfo.packageName->" + packageInfo.packageName);
      packageName = packageInfo.packageName;
    } catch (Exception e) {
      // Any lookup failure is printed and null is returned.
      e.printStackTrace();
    }
    return packageName;
  }

  // 渠道号
  public String channel;

  // 所有Activity，应用程序控制
  public List<Activity> activityList;
  public Activity activity;

  public void addActivity(Activity activity) {
    activityList.add(activity);
  }

  public List<Activity> getActivityList() {
    return activityList;
  }

  public String getChannel() {
    return channel;
  }

  public Activity getCurrentActivity() {
    return activity;
  }

  private String getProcessNameByPid(Context context, int pid) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
    for (ActivityManager.RunningAppProcessInfo process : pids) {
      if (process.pid == pid) {
        return process.processName;
      }
    }
    // Gives an empty string when no running process matches the pid, where getCurProcessName gives
    // null.
    return "";
  }

  public boolean isMainProcess(Context context) {
    try {
      String processName = getProcessNameByPid(context, android.os.Process.myPid());
      // An unknown name, like any exception below, counts as the main process; a name such as the
      // package plus ":remote" returns false.
      if (TextUtils.isEmpty(processName)) {
        return true;
      }

      if (context.getPackageName().equalsIgnoreCase(processName)) {
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return true;
    }
    return false;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // The list is created before instance is published, so activities that register through
    // getInstance find it ready.
    activityList = new ArrayList<Activity>();
    instance = this;
  }

  public void removeAcivity(Activity activity) {
    activityList.remove(activity);
  }

  public void setCurrentActivity(Activity activity) {
    // Overwritten on each call; removeAcivity does not clear it.
    this.activity = activity;
  }

}
