/*
 * Gives WebView pause and resume, zoom controls, a dialog's context and the large memory class in
 * a form that works across SDK levels. From Honeycomb on, each call goes straight to the platform
 * through WebCompatImpl, which is only touched behind a version check; below it, pause and resume
 * look up WebView.onPause and onResume by reflection once and cache the Methods in static fields.
 * Zoom controls are left unchanged below Honeycomb, and the memory class falls back to -1.
 */
package com.bytedance.common.a;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Method;

public class WebCompat {
  /**
   * Set before the lookup runs, so a failed lookup is not retried and the Methods stay null.
   */
  public static boolean reflectionInitialized;
  /**
   * Null until initReflection finds the method, and stays null if WebView lacks it.
   */
  public static Method pauseMethod;
  public static Method resumeMethod;

  /**
   * Returns ActivityManager's large memory class in megabytes, or -1 below Honeycomb or when the
   * call throws.
   */
  public static int getLargeMemoryClass(ActivityManager am) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      try {
        return WebCompatImpl.getLargeMemoryClass(am);
      } catch (Throwable e) {}
    }
    return -1;
  }

  /**
   * Below Honeycomb AlertDialog.Builder has no getContext, so the context passed in is returned
   * instead.
   */
  public static Context getDialogContext(Context context, AlertDialog.Builder builder) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      return WebCompatImpl.getBuilderContext(builder);
    } else {
      return context;
    }
  }

  /**
   * Runs its lookup at most once per process; later calls return at once and rely on what the
   * first one found.
   */
  public static void initReflection() {
    if (reflectionInitialized) {
      return;
    }

    reflectionInitialized = true;
    try {
      // A null parameter-type array matches the no-argument method.
      pauseMethod = WebView.class.getMethod("onPause", null);
      resumeMethod = WebView.class.getMethod("onResume", null);
    } catch (Exception e) {}
  }

  public static void setDisplayZoomControls(WebSettings settings, boolean enable) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      WebCompatImpl.setDisplayZoomControls(settings, enable);
    }
  }

  public static void pauseWebView(WebView webView) {
    if (webView == null) {
      return;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      WebCompatImpl.pauseWebView(webView);
    } else {
      initReflection();
      if (pauseMethod != null) {
        try {
          // Invocation failures, including an exception thrown inside onPause itself, are dropped.
          pauseMethod.invoke(webView, null);
        } catch (Exception e) {}
      }
    }
  }

  public static void resumeWebView(WebView webView) {
    if (webView == null) {
      return;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      WebCompatImpl.resumeWebView(webView);
    } else {
      initReflection();
      if (resumeMethod != null) {
        try {
          // As with pause, any failure from the reflective call is dropped.
          resumeMethod.invoke(webView, null);
        } catch (Exception e) {}
      }
    }
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static class WebCompatImpl {
    public static int getLargeMemoryClass(ActivityManager am) {
      return am.getLargeMemoryClass();
    }

    public static Context getBuilderContext(AlertDialog.Builder builder) {
      return builder.getContext();
    }

    public static void setDisplayZoomControls(WebSettings settings, boolean enable) {
      settings.setDisplayZoomControls(enable);
    }

    public static void pauseWebView(WebView webView) {
      webView.onPause();
    }

    public static void resumeWebView(WebView webView) {
      webView.onResume();
    }
  }
}
