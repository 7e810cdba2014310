/*
 * Callbacks for pointer down, move and up events, and for slide-scroll offset changes.
 */
package app.editor.ui;

import android.view.MotionEvent;

public interface GestureListener {
    void onSlideScrollChanged(int leftEdge, int dx, int totalDx);

    void onPointerDown(MotionEvent event);

    void onPointerUp(MotionEvent event);

    void onPointerMove(MotionEvent event);
}
