package app.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the home pages that register here which bottom tab was tapped, and whether it was the tab
 * already shown.
 */
public class ListenerHub {

    public interface StateListener {
        void onStateChanged(int position, boolean reselected);
    }

    private static final List<StateListener> listeners = new ArrayList<>();

    public static void addListener(StateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    public static void dispatchStateChanged(int position, boolean reselected) {
        for (StateListener listener : new ArrayList<>(listeners)) {
            listener.onStateChanged(position, reselected);
        }
    }
}
