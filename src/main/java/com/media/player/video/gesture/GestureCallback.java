package com.media.player.video.gesture;

/** Gestures on a video: taps, and horizontal (seek) or vertical (brightness/volume) drags. */
public interface GestureCallback {
    /** A drag starts; horizontal drags are seek gestures. */
    void onScrollBegin(boolean horizontalScroll, boolean seekGesture);

    /** percentInWidth: the drag so far as a share of the view's width. */
    void onHorizontalScroll(boolean isForward, float percentInWidth);

    /** percent: the drag step as a share of the height (up is positive); direction 1 = right half. */
    void onVerticalScroll(float percent, int direction);

    void onSingleTap(float x);
}
