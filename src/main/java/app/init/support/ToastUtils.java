package app.init.support;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import billing.tracking.TrackingListener;

/**
 * Keeps the purchase-tracking listeners the app registers at start.
 */
public final class ToastUtils {

    private static final List<TrackingListener> LISTENERS = new CopyOnWriteArrayList<>();

    private ToastUtils() {
    }

    public static void registerListener(TrackingListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }
}
