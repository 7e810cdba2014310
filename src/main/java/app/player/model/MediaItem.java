package app.player.model;

/**
 * The media a player component is given to play (PlayerComponent.setItem, MediaLoader).
 */
public class MediaItem {
}
