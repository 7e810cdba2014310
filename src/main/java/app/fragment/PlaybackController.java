package app.fragment;

import com.media.editor.video.PlayerLayoutControler;

/**
 * A timeline strip's link to the preview player: whether the strip was fitted to the clips yet,
 * and its pinch zoom, which stays between MIN_ZOOM and MAX_ZOOM of the fitted scale.
 */
public class PlaybackController {
    public static final float MIN_ZOOM = 0.25f;
    public static final float MAX_ZOOM = 8f;

    private float zoom = 1f;
    /** 0 until the strip was fitted to a duration. */
    private int state;

    public void init(long durationMs, int widthPx, long startMs) {
        fitDuration(durationMs, widthPx, startMs);
    }

    public void setRange(long durationMs, int widthPx, long startMs) {
        fitDuration(durationMs, widthPx, startMs);
    }

    public void fitDuration(long durationMs, int widthPx, long startMs) {
        this.zoom = 1f;
        this.state = 1;
    }

    /** Limits a pinch step so that the total zoom stays in range; returns the step to apply. */
    public float clampZoom(float step) {
        float target = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * step));
        float applied = target / zoom;
        zoom = target;
        return applied;
    }

    public float clampScale(float step) {
        return clampZoom(step);
    }

    public void pause() {
        PlayerLayoutControler.getInstance().pause();
    }

    /** The strip reads the player's position itself; nothing is kept here to bring up to date. */
    public void refresh() {
    }

    public int getState() {
        return state;
    }
}
