package com.videoplayer.lib.util;

import com.media.player.util.StickerStore;

/**
 * Told once a feed video was watched long enough to count (the player's more-than-ten-seconds
 * listener), with the video's id.
 */
public interface WatchTimeListener extends StickerStore {
    void onTimeReached(Object videoId);

    @Override
    default void onPlayMoreThan10Seconds(String rid) {
        onTimeReached(rid);
    }
}
