package app.render.overlay;

/**
 * A "boom" overlay effect: the folder of its frames and sound, and when it starts (ms).
 */
public class OverlaySource {
    public String path;
    public int startTime;
}
