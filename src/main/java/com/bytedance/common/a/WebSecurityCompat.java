/*
 * Sets WebView mixed-content mode and third-party cookie acceptance, both of which exist only from
 * Lollipop on; the implementation is chosen once at class load. On older SDKs both calls do
 * nothing. On Lollipop and up, null arguments are skipped and exceptions from the platform are
 * dropped, so callers cannot tell whether a setting took effect.
 */
package com.bytedance.common.a;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebSecurityCompat {
  public static final WebSecurityCompatBaseImpl impl;

  /**
   * mode is one of WebSettings' MIXED_CONTENT_* constants and is passed through as given.
   */
  public static void setMixedContentMode(WebSettings webSettings, int mode) {
    impl.setMixedContentMode(webSettings, mode);
  }

  public static void setAcceptThirdPartyCookies(WebView view, boolean accept) {
    impl.setAcceptThirdPartyCookies(view, accept);
  }

  static {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      impl = new WebSecurityCompatImpl();
    } else {
      impl = new WebSecurityCompatBaseImpl();
    }
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public static class WebSecurityCompatImpl extends WebSecurityCompatBaseImpl {
    private WebSecurityCompatImpl() {
      super();
    }

    @Override
    public void setMixedContentMode(WebSettings webSettings, int mode) {
      if (webSettings != null) {
        try {
          webSettings.setMixedContentMode(mode);
        } catch (Exception e) {}
      }
    }

    @Override
    public void setAcceptThirdPartyCookies(WebView view, boolean accept) {
      if (view != null) {
        try {
          // Acceptance is set per WebView on the process-wide CookieManager instance.
          CookieManager.getInstance().setAcceptThirdPartyCookies(view, accept);
        } catch (Exception e) {}
      }
    }
  }

  public static class WebSecurityCompatBaseImpl {
    private WebSecurityCompatBaseImpl() {}

    /**
     * Before Lollipop these settings have no API, so both methods are no-ops.
     */
    public void setMixedContentMode(WebSettings webSettings, int mode) {}

    public void setAcceptThirdPartyCookies(WebView view, boolean accept) {}
  }
}
