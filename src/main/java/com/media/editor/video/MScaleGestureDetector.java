package com.media.editor.video;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Two-finger pinch detector of the preview's scale/move mode: reports the distance between the
 * fingers (span) while two or more are down.
 */
public class MScaleGestureDetector {

    public interface OnScaleGestureListener {
        boolean onScale(MScaleGestureDetector detector);

        boolean onScaleBegin(MScaleGestureDetector detector);

        void onScaleEnd(MScaleGestureDetector detector);
    }

    private final OnScaleGestureListener listener;
    private boolean inProgress;
    private float currentSpan;

    public MScaleGestureDetector(Context context, OnScaleGestureListener listener) {
        this.listener = listener;
    }

    public float getCurrentSpan() {
        return currentSpan;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() >= 2) {
            currentSpan = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
            inProgress = listener.onScaleBegin(this);
        } else if (action == MotionEvent.ACTION_MOVE && inProgress && event.getPointerCount() >= 2) {
            listener.onScale(this);
        } else if ((action == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 2)
                || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (inProgress) {
                inProgress = false;
                listener.onScaleEnd(this);
            }
        }
        return true;
    }
}
