package core.player.base.callback;

import app.player.core.manager.ScrollStateListener;

import core.player.base.model.info.ScrollInfo;

/**
 * A page that hears the feed player's scroll progress.
 */
public interface ScrollCallback {
    void onScroll(float remain, ScrollStateListener listener, ScrollInfo info);
}
