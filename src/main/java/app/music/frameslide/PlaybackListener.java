/*
 * Callbacks for loop and mute toggles, each given its new state.
 */
package app.music.frameslide;

public interface PlaybackListener {
    void onLoopChanged(boolean isLoop);
    void onMuteChanged(boolean isMute);
}
