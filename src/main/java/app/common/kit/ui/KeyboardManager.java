/*
 * Detects the soft keyboard showing or hiding by watching the global layout of a view, and reports
 * how far that view's bottom reaches past the keyboard's top edge. Callers register a callback
 * with setKeyboardListener on the shared instance, which creates one LayoutListener per callback
 * and attaches it to the view's tree observer. The same call with active false detaches it. Each
 * layout pass compares the visible window frame to the screen height and calls back only when the
 * shown or hidden state flips.
 */
package app.common.kit.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import base.lib.utils.ScreenUtils;

import java.util.HashMap;

public class KeyboardManager {

    public static KeyboardManager instance;
    /**
     * Keyed by callback, so each callback has at most one attached listener; a second activation
     * with the same callback is ignored even if the view differs.
     */
    public HashMap<KeyboardHeightCallback, LayoutListener> listeners = new HashMap<>();

    public static KeyboardManager getInstance() {
        if (instance == null) {
            synchronized (KeyboardManager.class) {
                if (instance == null) {
                    instance = new KeyboardManager();
                }
            }
        }
        return instance;
    }

    public synchronized void setKeyboardListener(KeyboardHeightCallback callback, View view, boolean active) {
        if (active) {
            if (!listeners.containsKey(callback)) {
                LayoutListener listener = new LayoutListener(view, callback);
                listeners.put(callback, listener);
                view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            }
        } else {
            if (listeners.containsKey(callback)) {
                LayoutListener listener = listeners.get(callback);
                // Detaches from the view passed on this call, not the one stored in the listener,
                // so callers must deactivate with the same view they registered.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                listeners.remove(callback);
            }
        }
    }

    public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        public Rect visibleRect = new Rect();
        public boolean keyboardShown;
        public View view;
        public KeyboardHeightCallback callback;

        public LayoutListener(View view, KeyboardHeightCallback callback) {
            this.view = view;
            this.callback = callback;
        }

        @Override
        public void onGlobalLayout() {
            // The view's context must be an Activity; any other context makes this cast throw
            // ClassCastException.
            Activity activity = (Activity) view.getContext();
            View decorView = activity.getWindow().getDecorView();
            decorView.getWindowVisibleDisplayFrame(visibleRect);
            int heightPixels = ScreenUtils.getScreenHeight(view.getContext());
            // Keyboard height is the screen height minus the visible frame's bottom, e.g. screen
            // 2000 and visible bottom 1200 gives 800.
            int keyboardHeight = heightPixels - visibleRect.bottom;
            // treat the keyboard as shown once it covers more than a quarter of the screen
            boolean isShown = keyboardHeight > heightPixels / 4;
            // Only state changes pass: with a 2000 px screen the threshold is 500, so 800 counts
            // as shown, and a later layout pass that still measures 800 returns here without
            // calling back.
            if (keyboardShown && isShown || !keyboardShown && !isShown) return;
            keyboardShown = isShown;
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int viewBottom = location[1] + view.getHeight();
            // Keyboard top is 2000 - 800 = 1200, so a view bottom of 1500 gives 300, the amount
            // the keyboard covers; a view ending above the keyboard gives a negative value. On
            // hide the same formula runs with the small remaining gap.
            int viewDistanceFromBottom = viewBottom - (heightPixels - keyboardHeight);
            if (callback != null) {
                callback.onKeyboardHeightChanged(viewDistanceFromBottom);
            }
        }
    }

    public interface KeyboardHeightCallback {
        void onKeyboardHeightChanged(int height);
    }


}
