package modules.master.app.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells a page the soft keyboard's height (0 when hidden), measured as the part of the page's root
 * view that the visible window frame no longer covers.
 */
public class KeyboardWatcher {
    private static final KeyboardWatcher INSTANCE = new KeyboardWatcher();

    private final Map<KeyboardHeightCallback, ViewTreeObserver.OnGlobalLayoutListener> listeners = new HashMap<>();

    public interface KeyboardHeightCallback {
        void onKeyboardHeightChanged(int keyboardHeight);
    }

    public static KeyboardWatcher getInstance() {
        return INSTANCE;
    }

    /** enable true starts reporting for this callback, false stops it. */
    public void setKeyboardListener(final KeyboardHeightCallback callback, final View root, boolean enable) {
        ViewTreeObserver.OnGlobalLayoutListener old = listeners.remove(callback);
        if (old != null) {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(old);
        }
        if (!enable) {
            return;
        }
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private int last = -1;

            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                root.getWindowVisibleDisplayFrame(frame);
                int height = Math.max(0, root.getRootView().getHeight() - frame.bottom);
                if (height != last) {
                    last = height;
                    callback.onKeyboardHeightChanged(height);
                }
            }
        };
        listeners.put(callback, listener);
        root.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }
}
