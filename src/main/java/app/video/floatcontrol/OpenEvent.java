package app.video.floatcontrol;

/**
 * Asks the float video overlay to open the comment detail.
 */
public class OpenEvent {
}
