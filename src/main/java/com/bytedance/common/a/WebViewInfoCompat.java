/*
 * Reads a WebView's zoom scale, a Location's fix time and the default user agent, and sets whether
 * media needs a user gesture, with the implementation chosen once at class load by whether the SDK
 * is Jelly Bean MR1 or later. Scale and location time behave the same on both paths. Only the
 * newer path can return a user agent or change the gesture setting; older SDKs get null and a
 * no-op.
 */
package com.bytedance.common.a;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Location
 * - getTime()
 *
 * WebView
 * - getScale()
 *
 * WebSettings
 * - setMediaPlaybackRequiresUserGesture()
 *
 * WebSettings.getDefaultUserAgent()
 */
public class WebViewInfoCompat {
  public static final boolean USE_LEGACY = false;

  /**
   * Set in the static block below: WebViewInfoImpl from Jelly Bean MR1 on, otherwise the base
   * class.
   */
  public static final WebViewInfoBaseImpl impl;

  /**
   * 通过WebView获取当前缩放系数
   *
   * @return webView为null或获取失败时返回1
   */
  public static float getWebViewScale(WebView webView) {
    return impl.getWebViewScale(webView);
  }

  /**
   * 获取当前地点的时间
   */
  public static long getLocationTime(Location location) {
    // location must be non-null on both paths; getTime gives UTC milliseconds since the epoch.
    return impl.getLocationTime(location);
  }

  /**
   * 获取webview默认的user-agent
   * 若不能获取，则返回null
   */
  public static String getDefaultUserAgent(Context context) {
    // From Jelly Bean MR1 the static WebSettings.getDefaultUserAgent is used, so no WebView
    // instance is needed; any Throwable there also yields null.
    return impl.getDefaultUserAgent(context);
  }

  /**
   * 是否需要人为点击才能够播放视频或者音频
   */
  public static void setMediaPlaybackRequiresUserGesture(WebSettings webSettings, boolean requireUserGesture) {
    // On the newer path a null webSettings throws inside the try and is dropped; older SDKs ignore
    // the call.
    impl.setMediaPlaybackRequiresUserGesture(webSettings, requireUserGesture);
  }

  static {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      impl = new WebViewInfoImpl();
    } else {
      impl = new WebViewInfoBaseImpl();
    }
  }
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  public static class WebViewInfoImpl extends WebViewInfoBaseImpl {
    private WebViewInfoImpl() {
      super();
    }

    @Override
    public float getWebViewScale(WebView webView) {
      if (webView == null) {
        return 1.0f;
      }
      float scale = 1.0f;
      try {
        // Any Exception leaves scale at 1.0, the same default as for a null view.
        scale = webView.getScale();
      } catch (Exception e) {}
      return scale;
    }

    @Override
    public long getLocationTime(Location location) {
      return location.getTime();
    }

    @Override
    public String getDefaultUserAgent(Context context) {
      try {
        return WebSettings.getDefaultUserAgent(context);
      } catch (Throwable e) {}
      return null;
    }

    @Override
    public void setMediaPlaybackRequiresUserGesture(WebSettings webSettings, boolean requireUserGesture) {
      try {
        webSettings.setMediaPlaybackRequiresUserGesture(requireUserGesture);
      } catch (Throwable t) {}
    }
  }

  public static class WebViewInfoBaseImpl {
    private WebViewInfoBaseImpl() {}

    public float getWebViewScale(WebView webView) {
      if (webView == null) {
        return 1.0f;
      }
      float scale = 1.0f;
      try {
        @SuppressWarnings("deprecation")
        float originScale = webView.getScale();
        // Assigned through a local so the deprecation suppression covers only this one call.
        scale = originScale;
      } catch (Exception e) {}
      return scale;
    }

    public long getLocationTime(Location location) {
      return location.getTime();
    }

    public String getDefaultUserAgent(Context context) {
      return null;
    }

    /**
     * No-op: the setting is not applied below Jelly Bean MR1.
     */
    public void setMediaPlaybackRequiresUserGesture(WebSettings webSettings, boolean requireUserGesture) {}
  }
}
