package lib.app.main.utils;

import android.app.Activity;
import android.content.Context;

/** Whether a page can still be updated. */
public class ContextUtils {
    /** False for null, or for an activity that is finishing or destroyed. */
    public static boolean isAvailable(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
