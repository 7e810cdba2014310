/*
 * Schedules alarms and toggles WebView content debugging through an implementation chosen once, in
 * the static initializer, by the running SDK level. From KitKat on, alarms go through setExact and
 * fall back to the inexact set; below it, set is the only call and the debugging toggle does
 * nothing. Both alarm paths ignore a null AlarmManager and swallow every error, so callers get no
 * signal that an alarm was not scheduled.
 */
package com.bytedance.common.a;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;
import android.webkit.WebView;

public class AlarmCompat {
  /**
   * Set once at class load: an AlarmCompatImpl on KitKat and up, otherwise the base class.
   */
  public static final AlarmCompatBaseImpl impl;

  public static void setExactAlarm(AlarmManager am, int type, long triggerAtMillis, PendingIntent pendingIntent) {
    impl.setExactAlarm(am, type, triggerAtMillis, pendingIntent);
  }

  public static void setWebContentsDebugging(boolean enabled) {
    impl.setWebContentsDebugging(enabled);
  }

  static {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      impl = new AlarmCompatImpl();
    } else {
      impl = new AlarmCompatBaseImpl();
    }
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  public static class AlarmCompatImpl extends AlarmCompatBaseImpl {
    private AlarmCompatImpl() {
      super();
    }

    @Override
    public void setExactAlarm(AlarmManager am, int type, long triggerAtMillis, PendingIntent pendingIntent) {
      if (am != null) {
        try {
          am.setExact(type, triggerAtMillis, pendingIntent);
        } catch (Throwable t) {
          // A missing setExact, or an exact alarm the platform refuses, falls back to the inexact
          // set. Any other error drops the alarm silently.
          if (t instanceof NoSuchMethodError || t instanceof Exception) {
            if (am != null) {
              try {
                am.set(type, triggerAtMillis, pendingIntent);
              } catch(Throwable e) {}
            }
          }
        }
      }
    }

    @Override
    public void setWebContentsDebugging(boolean enabled) {
      try {
        // Exceptions from the platform call are dropped here, but Errors still propagate to the
        // caller.
        WebView.setWebContentsDebuggingEnabled(enabled);
      } catch (Exception e) {}
    }
  }

  public static class AlarmCompatBaseImpl {
    private AlarmCompatBaseImpl() {}

    /**
     * On this path only the inexact set is used, so the alarm may fire later than triggerAtMillis.
     */
    public void setExactAlarm(AlarmManager am, int type, long triggerAtMillis, PendingIntent pendingIntent) {
      if (am != null) {
        try {
          am.set(type, triggerAtMillis, pendingIntent);
        } catch(Throwable t) {}
      }
    }

    /**
     * Below KitKat WebView has no debugging switch, so this is a no-op.
     */
    public void setWebContentsDebugging(boolean enabled) {}
  }
}
