package core.common.app.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Remembers the last clicked view and when, so a screen can tell a repeated tap.
 */
public class ClickTracker {
    public static int lastViewId = View.NO_ID;
    public static long lastClickTime;

    public static void trackClick(View view) {
        lastViewId = view == null ? View.NO_ID : view.getId();
        lastClickTime = SystemClock.elapsedRealtime();
    }
}
