/*
 * Sets a view's background with setBackground on Jelly Bean and up, or with the older
 * setBackgroundDrawable below it. Unlike the other helpers, the implementation is created lazily
 * on the first call with a non-null view and is kept in a public, non-final field, so it can be
 * replaced from outside.
 */
package com.bytedance.common.a;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class BackgroundCompat {
  public static BackgroundCompatBaseImpl impl;

  public static void setViewBackground(View view, Drawable drawable) {
    // A null view returns before impl is created, so nothing is initialized by such a call.
    if (view == null) {
      return;
    }
    if (impl == null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        impl = new BackgroundCompatImpl();
      } else {
        impl = new BackgroundCompatBaseImpl();
      }
    }
    impl.setViewBackground(view, drawable);
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public static class BackgroundCompatImpl extends BackgroundCompatBaseImpl {
    private BackgroundCompatImpl() {
      super();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setViewBackground(View view, Drawable drawable) {
      view.setBackground(drawable);
    }
  }

  public static class BackgroundCompatBaseImpl {
    private BackgroundCompatBaseImpl() {}

    @SuppressWarnings({"deprecation"})
    public void setViewBackground(View view, Drawable drawable) {
      view.setBackgroundDrawable(drawable);
    }
  }
}
