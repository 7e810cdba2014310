package core.common.app.navigation;

/**
 * A screen that plays the shared preview.
 */
public interface PlaybackHost {
    /** Told to stop its preview, e.g. when another screen takes over. */
    interface PlaybackCallback {
        void pausePlayback();

        /** The shared preview was cleared (project reset). */
        void onCleared();
    }
}
