/*
 * Reads the device's total RAM from a MemoryInfo and sets view backgrounds, with the
 * implementation fixed at class load by whether the SDK is Jelly Bean or later. Below Jelly Bean
 * total memory is reported as 0, so callers must read 0 as unknown rather than as a size.
 */
package com.bytedance.common.a;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class MemoryCompat {
  public static final MemoryCompatBaseImpl impl;

  public static long getTotalMemory(ActivityManager.MemoryInfo memoryInfo) {
    return impl.getTotalMemory(memoryInfo);
  }

  public static void setViewBackgroundSafely(View view, Drawable drawable) {
    impl.setViewBackgroundSafely(view, drawable);
  }

  static {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      impl = new MemoryCompatImpl();
    } else {
      impl = new MemoryCompatBaseImpl();
    }
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public static class MemoryCompatImpl extends MemoryCompatBaseImpl {
    private MemoryCompatImpl() {
      super();
    }

    @SuppressWarnings("deprecation")
    @Override
    public long getTotalMemory(ActivityManager.MemoryInfo memoryInfo) {
      // totalMem is in bytes and is filled by ActivityManager.getMemoryInfo; a MemoryInfo that was
      // never filled gives 0.
      return memoryInfo.totalMem;
    }

    @Override
    public void setViewBackgroundSafely(View view, Drawable drawable) {
      // If setBackground throws, the deprecated call is tried with the same drawable, and a
      // failure there propagates.
      try {
        view.setBackground(drawable);
      } catch (Throwable e) {
        view.setBackgroundDrawable(drawable);
      }
    }
  }

  public static class MemoryCompatBaseImpl {
    private MemoryCompatBaseImpl() {}

    /**
     * 0 stands for unknown here, not an empty device.
     */
    public long getTotalMemory(ActivityManager.MemoryInfo memoryInfo) { return 0L; }
    public void setViewBackgroundSafely(View view, Drawable drawable) {
      view.setBackgroundDrawable(drawable);
    }
  }
}
