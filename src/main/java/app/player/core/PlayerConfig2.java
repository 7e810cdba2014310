package app.player.core;

/**
 * Player-wide settings the application sets at start: the install channel (MediaApplication).
 */
public class PlayerConfig2 {

    public static String channel;
}
