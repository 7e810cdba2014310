package video.player.model;

import core.player.base.video.item.ExportCallback;

/**
 * The video a player event is about: a feed video item.
 */
public interface ScrollStateListener extends ExportCallback {
}
