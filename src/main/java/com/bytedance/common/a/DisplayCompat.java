/*
 * Reads a display's size in pixels into a Point, using Display.getSize from Honeycomb MR2 on and
 * the separate getWidth and getHeight calls below it. The choice is made once at class load, and
 * getDisplayWidth and getDisplaySize both route through fillDisplaySize.
 */
package com.bytedance.common.a;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class DisplayCompat {
  public static final DisplayBaseImpl impl;

  /**
   * Allocates a fresh Point on each call and returns only its x.
   */
  public static int getDisplayWidth(Display display) {
    Point point = new Point();
    fillDisplaySize(display, point);
    return point.x;
  }

  public static void getDisplaySize(Context context, Point point) {
    // context must be non-null and its window service a WindowManager; the default display is the
    // one measured.
    final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    fillDisplaySize(display, point);
  }

  public static void fillDisplaySize(Display display, Point point) {
    impl.fillDisplaySize(display, point);
  }

  static {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
      impl = new DisplayImpl();
    } else {
      impl = new DisplayBaseImpl();
    }
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
  public static class DisplayImpl extends DisplayBaseImpl {
    private DisplayImpl() {
      super();
    }

    @Override
    public void fillDisplaySize(Display display, Point point) {
      display.getSize(point);
    }
  }

  public static class DisplayBaseImpl {
    private DisplayBaseImpl() {}

    public void fillDisplaySize(Display display, Point point) {
      // Both fields are filled, so callers get the same Point layout that getSize gives on newer
      // SDKs.
      point.x = display.getWidth();
      point.y = display.getHeight();
    }
  }
}
