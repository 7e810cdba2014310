package app.music.frameslide;

/**
 * A time a dragged sticker edge may snap to. The start and end edges keep their own last distance
 * and snapped flag; startSide says which one the accessors read and write.
 */
public class TimePoint {
    public long time;
    public boolean startSide;
    public long startDistance;
    public long endDistance;
    public boolean startSnapped;
    public boolean endSnapped;

    public long getLastDistance() {
        return startSide ? startDistance : endDistance;
    }

    public void setLastDistance(long distance) {
        if (startSide) {
            startDistance = distance;
        } else {
            endDistance = distance;
        }
    }

    public boolean isSnapped() {
        return startSide ? startSnapped : endSnapped;
    }

    public void setSnapped(boolean snapped) {
        if (startSide) {
            startSnapped = snapped;
        } else {
            endSnapped = snapped;
        }
    }
}
