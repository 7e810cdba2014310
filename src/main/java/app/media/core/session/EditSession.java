package app.media.core.session;

import common.log.Logger2;

/**
 * Frame arithmetic of timeline items. Times are in milliseconds; a clip's frame rate is the timeline's rate
 * times its play speed, so a clip played at twice the speed spans half as many timeline frames.
 */
public final class EditSession {

    /** The timeline's frame rate. */
    public static final double TIMELINE_FPS = 25D;

    private EditSession() {
    }

    public static int secondsToFrames(int millis, double fps) {
        return (int) Math.round(millis * fps / 1000.0);
    }

    /** The frame rate of a clip played at speed (a non-positive speed counts as 1). */
    public static double rateForSpeed(double speed, double fps) {
        return speed > 0 ? fps * speed : fps;
    }

    /** Frames counted at clip rate {@code rate}, in frames of a timeline running at {@code fps}. */
    public static int rescaleFrames(int frames, double rate, double fps) {
        if (rate <= 0) {
            return frames;
        }
        return (int) Math.round(frames * fps / rate);
    }

    public static int scaleFrames(int frames, double rate) {
        return rescaleFrames(frames, rate, TIMELINE_FPS);
    }

    /** Marks that a timeline item reads its effect properties. */
    public static void prepare() {
        Logger2.d("EditSession", "properties");
    }

    /** Marks that a timeline item places a media clip. */
    public static void prepareMedia(Object media) {
        Logger2.d("EditSession", "media " + media);
    }
}
