package app.music.frameslide;

import app.fragment.PlaybackController;

/**
 * The zoom of a timeline strip: how many milliseconds one frame cell of the strip stands for.
 * Fitting a duration to a width sets it; a pinch multiplies it within MIN_ZOOM..MAX_ZOOM of the
 * fitted value. The ruler reads its label interval and tick spacing from here.
 */
public class TimeScale extends PlaybackController {
    /** Ticks drawn per labelled cell of the ruler. */
    public static final int TICKS_PER_LABEL = 4;

    private int frameWidth;
    /** Milliseconds per frame cell at zoom 1 (the fitted or default value). */
    private float baseMsPerFrame;
    private float zoom = 1f;
    private int fitCount;

    public TimeScale(int frameWidth) {
        this.frameWidth = Math.max(1, frameWidth);
        this.baseMsPerFrame = DataController.timeStep;
    }

    public float getPixelsPerMs() {
        return frameWidth * zoom / baseMsPerFrame;
    }

    public void setFrameHeight(int size) {
        if (size > 0) {
            frameWidth = size;
        }
    }

    /** Makes durationMs span widthPx at zoom 1. */
    @Override
    public void fitDuration(long durationMs, int widthPx, long startMs) {
        if (durationMs > 0 && widthPx > 0) {
            baseMsPerFrame = durationMs * (float) frameWidth / widthPx;
        }
        zoom = 1f;
        fitCount++;
    }

    public void setScale(long durationMs, int widthPx, long startMs) {
        fitDuration(durationMs, widthPx, startMs);
    }

    @Override
    public float clampZoom(float step) {
        float target = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * step));
        float applied = target / zoom;
        zoom = target;
        return applied;
    }

    public float getZoom() {
        return zoom;
    }

    @Override
    public int getState() {
        return fitCount;
    }

    public int getCount() {
        return fitCount;
    }

    public void update() {
        refresh();
    }

    /** Milliseconds between two labels of the ruler: one frame cell. */
    public float getLabelInterval() {
        return baseMsPerFrame / zoom;
    }

    public float getInterval() {
        return getLabelInterval();
    }

    public int getTicksPerLabel() {
        return TICKS_PER_LABEL;
    }

    public int getSubdivisions() {
        return TICKS_PER_LABEL;
    }

    public float getTickSpacing() {
        return frameWidth / (float) TICKS_PER_LABEL;
    }

    public float getStepWidth() {
        return getTickSpacing();
    }
}
