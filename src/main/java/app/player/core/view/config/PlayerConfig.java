package app.player.core.view.config;

/**
 * Settings of the feed player. keepPlaying: when the home feed is shown again after a pause by the system,
 * the video stays paused (true) or resumes (false).
 */
public class PlayerConfig {

    public static boolean keepPlaying;

    /** Whether the player may switch to full screen (this player plays in place only). */
    public boolean fullScreenEnabled;

    public boolean isFullScreenEnabled() {
        return fullScreenEnabled;
    }
}
