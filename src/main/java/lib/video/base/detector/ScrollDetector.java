package lib.video.base.detector;

import android.view.View;

import lib.video.base.listener.ScrollStateListener;

/** Watches a scrolling list for the video players on it. */
public interface ScrollDetector {
    boolean isIdle();

    void reset();

    void setScrollStateListener(ScrollStateListener listener);

    void dispatchScrollState(int position);

    View getView();
}
