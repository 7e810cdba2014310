package com.media.player.util;

/**
 * Told when a feed video has played for more than ten seconds (a counted view), with the video's rid.
 */
public interface StickerStore {

    void onPlayMoreThan10Seconds(String rid);
}
