package com.media.player.video.gesture;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touch gestures on the activity's content into GestureCallback calls: the first move of a
 * drag decides whether it is horizontal or vertical for the rest of the drag.
 */
public class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final Activity activity;
    private final GestureCallback callback;
    private boolean decided;
    private boolean horizontal;

    public VideoGestureListener(Activity activity, GestureCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    private View content() {
        return activity.getWindow().getDecorView();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        decided = false;
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e1 == null) {
            return false;
        }
        View view = content();
        if (!decided) {
            decided = true;
            horizontal = Math.abs(distanceX) >= Math.abs(distanceY);
            callback.onScrollBegin(horizontal, horizontal);
        }
        if (horizontal) {
            float moved = e2.getX() - e1.getX();
            callback.onHorizontalScroll(moved > 0, Math.abs(moved) / Math.max(1, view.getWidth()));
        } else {
            int direction = e1.getX() > view.getWidth() / 2f ? 1 : 0;
            callback.onVerticalScroll(distanceY / Math.max(1, view.getHeight()), direction);
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        callback.onSingleTap(e.getX());
        return true;
    }
}
