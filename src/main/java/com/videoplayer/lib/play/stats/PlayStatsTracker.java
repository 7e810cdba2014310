package com.videoplayer.lib.play.stats;

/**
 * Play statistics of a feed player (the feed hands one to each player it starts).
 */
public class PlayStatsTracker {
}
