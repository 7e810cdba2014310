package app.media.util;

/**
 * Play speed of audio being re-timed: checked before the time stretcher is set up, and turned into the
 * tempo change in percent that SoundTouch takes (speed 2 is +100 %, speed 0.5 is -50 %).
 */
public final class AudioSpeedConfig {

    private AudioSpeedConfig() {
    }

    public static void validate(double speed) {
        if (!(speed > 0) || Double.isInfinite(speed)) {
            throw new IllegalArgumentException("audio speed must be positive: " + speed);
        }
    }

    public static float toTempoChange(double speed) {
        return (float) ((speed - 1.0) * 100.0);
    }
}
