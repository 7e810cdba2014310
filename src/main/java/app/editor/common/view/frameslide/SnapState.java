package app.editor.common.view.frameslide;

/**
 * One snap target of the sticker track (the playhead, or a stored point): its time, whether the
 * dragged edge is snapped to it now, and the last distance seen, so that snapping holds at the
 * threshold's edge instead of flickering.
 */
public class SnapState {
    /** Distance (ms) under which an edge snaps. */
    public static final long DEFAULT_SNAP_THRESHOLD = 150;

    public long snapTime;
    public long lastDistance;
    public long lastTime;
    public boolean snapActive;
    public boolean snapDirty;
    public boolean snapStart;
    public long snapThreshold = DEFAULT_SNAP_THRESHOLD;

    public boolean isSnapActive() {
        return snapActive;
    }

    public void setSnapActive(boolean snapActive) {
        this.snapActive = snapActive;
    }

    public long getSnapThreshold() {
        return snapThreshold;
    }

    public void setLastDistance(long lastDistance) {
        this.lastDistance = lastDistance;
    }
}
