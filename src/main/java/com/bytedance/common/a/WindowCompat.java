/*
 * Sets window UI options and a WebView's text size across SDK levels, picking an implementation
 * once at class load by whether the SDK is Ice Cream Sandwich or later. The four TEXT_SIZE levels
 * map to a text-zoom percentage on newer SDKs and to a WebSettings.TextSize value on older ones.
 * UI options are ignored below Ice Cream Sandwich.
 */
package com.bytedance.common.a;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WindowCompat {
  /**
   * Levels accepted by setWebTextSize; on both paths any other value is treated as
   * TEXT_SIZE_NORMAL.
   */
  public static final int TEXT_SIZE_SMALL = 1;
  public static final int TEXT_SIZE_NORMAL = 2;
  public static final int TEXT_SIZE_LARGE = 3;
  public static final int TEXT_SIZE_LARGEST = 4;
  /**
   * InlinedApi is suppressed because the constant is copied into this class at compile time, so
   * reading it does not touch the framework class at run time.
   */
  @SuppressLint("InlinedApi")
  public static final int UI_OPTIONS_SPLIT_ACTION_BAR_WHEN_NARROW = ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW;

  public static final WindowCompatBaseImpl impl;

  public static void setWindowUiOptions(Window window, int uiOptions) {
    impl.setWindowUiOptions(window, uiOptions);
  }

  /**
   * Only the bits set in uiOptionsMask are changed; all others keep their current values.
   */
  public static void setWindowUiOptions(Window window, int uiOptions, int uiOptionsMask) {
    impl.setWindowUiOptions(window, uiOptions, uiOptionsMask);
  }

  public static void setWebTextSize(WebView webView, int sizeLevel) {
    impl.setWebTextSize(webView, sizeLevel);
  }

  static {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      impl = new WindowCompatImpl();
    } else {
      impl = new WindowCompatBaseImpl();
    }
  }

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  public static class WindowCompatImpl extends WindowCompatBaseImpl {
    private WindowCompatImpl() {
      super();
    }

    @Override
    public void setWindowUiOptions(Window window, int uiOptions) {
      window.setUiOptions(uiOptions);
    }

    @Override
    public void setWindowUiOptions(Window window, int uiOptions, int uiOptionsMask) {
      window.setUiOptions(uiOptions, uiOptionsMask);
    }

    @Override
    public void setWebTextSize(WebView webView, int sizeLevel) {
      // Maps the level to a percentage: SMALL 75, LARGE 125, LARGEST 150, anything else 100; for
      // example level 3 gives setTextZoom(125).
      int size = 100;
      if (sizeLevel == TEXT_SIZE_LARGEST) {
        size = 150;
      } else if (sizeLevel == TEXT_SIZE_LARGE) {
        size = 125;
      } else if (sizeLevel == TEXT_SIZE_SMALL) {
        size = 75;
      }
      webView.getSettings().setTextZoom(size);
    }
  }

  public static class WindowCompatBaseImpl {
    private WindowCompatBaseImpl() {}

    public void setWindowUiOptions(Window window, int uiOptions) {}
    public void setWindowUiOptions(Window window, int uiOptions, int uiOptionsMask) {}
    /**
     * Uses the deprecated TextSize enum because setTextZoom is not available below Ice Cream
     * Sandwich; SMALLER, LARGER and LARGEST stand for the same levels as 75, 125 and 150.
     */
    public void setWebTextSize(WebView webView, int sizeLevel) {
      @SuppressWarnings("deprecation")
      WebSettings.TextSize size = WebSettings.TextSize.NORMAL;
      if (sizeLevel == TEXT_SIZE_LARGE) {
        size = WebSettings.TextSize.LARGER;
      } else if (sizeLevel == TEXT_SIZE_SMALL) {
        size = WebSettings.TextSize.SMALLER;
      } else if (sizeLevel == TEXT_SIZE_LARGEST) {
        size = WebSettings.TextSize.LARGEST;
      }
      webView.getSettings().setTextSize(size);
    }
  }
}
