/*
 * Wraps single-shot location requests and overscroll settings for views and lists, picking an
 * implementation once at class load. From Gingerbread on, calls forward directly to
 * LocationManager, View and ListView; below it every method is an empty stub. Callers on older
 * devices therefore get no location callback and no overscroll change, and no error tells them so.
 */
package com.bytedance.common.a;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

public class LocationViewCompat {
  public static final LocationViewBaseImpl impl;

  /**
   * Asks for one location fix matching criteria; the listener is called back through looper's
   * message queue.
   */
  public static void requestSingleUpdate(LocationManager locationManager, Criteria criteria,
      LocationListener listener, Looper looper) {
    impl.requestSingleUpdate(locationManager, criteria, listener, looper);
  }

  /**
   * Same as the criteria form, but the fix comes from the named provider.
   */
  public static void requestSingleUpdate(LocationManager locationManager, String provider,
      LocationListener listener, Looper looper) {
    impl.requestSingleUpdate(locationManager, provider, listener, looper);
  }

  /**
   * mode is one of View's OVER_SCROLL_* values and is passed through unchanged.
   */
  public static void setOverScrollMode(View view, int mode) {
    impl.setOverScrollMode(view, mode);
  }

  /**
   * Sets the drawable drawn above the list's content, which becomes visible when the list is
   * pulled past its top.
   */
  public static void setListOverscrollHeader(ListView listView, Drawable drawable) {
    impl.setListOverscrollHeader(listView, drawable);
  }

  static {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
      impl = new LocationViewImpl();
    } else {
      impl = new LocationViewBaseImpl();
    }
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static class LocationViewImpl extends LocationViewBaseImpl {
    @Override
    public void requestSingleUpdate(LocationManager locationManager, Criteria criteria,
        LocationListener listener, Looper looper) {
      // There is no null check here: a null locationManager throws NullPointerException instead of
      // being ignored.
      locationManager.requestSingleUpdate(criteria, listener, looper);
    }

    @Override
    public void requestSingleUpdate(LocationManager locationManager, String provider,
        LocationListener listener, Looper looper) {
      locationManager.requestSingleUpdate(provider, listener, looper);
    }

    @Override
    public void setOverScrollMode(View view, int mOverScrollMode) {
      view.setOverScrollMode(mOverScrollMode);
    }

    @Override
    public void setListOverscrollHeader(ListView listView, Drawable drawable) {
      listView.setOverscrollHeader(drawable);
    }
  }

  /**
   * Fallback below Gingerbread: every method does nothing, so listeners passed in are never
   * called.
   */
  public static class LocationViewBaseImpl {
    public void requestSingleUpdate(LocationManager locationManager, Criteria criteria,
        LocationListener listener, Looper looper) {}

    public void requestSingleUpdate(LocationManager locationManager, String provider,
        LocationListener listener, Looper looper) {}

    public void setOverScrollMode(View view, int mOverScrollMode) {}

    public void setListOverscrollHeader(ListView listView, Drawable drawable) {}
  }
}
