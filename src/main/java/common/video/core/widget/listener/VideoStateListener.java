package common.video.core.widget.listener;

import app.player.core.manager.ScrollStateListener;

/** A video view told when the list it sits in changes its scroll state. */
public interface VideoStateListener {
    void onScrollStateChanged(ScrollStateListener stateListener);
}
