/*
 * Callback that receives a playback time value.
 */
package app.music.frameslide;

public interface ProgressListener {
    void onProgress(long time);

}
