package app.fragment;

import android.view.KeyEvent;

/**
 * A screen that handles key presses before MainActivity does; true consumes the key.
 */
public interface KeyEventHandler {
    boolean OnKeyDown(int keyCode, KeyEvent event);

    boolean OnKeyUp(int keyCode, KeyEvent event);
}
