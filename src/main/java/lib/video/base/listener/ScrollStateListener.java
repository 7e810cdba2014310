package lib.video.base.listener;

/**
 * Told the scroll state a list detector reports: 0 idle, 1 dragging, 2 settling.
 */
public interface ScrollStateListener {

    void onScrollStateChanged(int state);
}
