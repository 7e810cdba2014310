package com.media.editor.video;

import com.qihoo.qme_glue.ChangePreviewCallback;

/**
 * Player related control.
 *
 */
public interface IPlayerControl {

    /**
     * A nested enum in an interface is implicitly public and static.
     */
    enum DisplayMode {
        Fit,
        Clip,
        FullSrceen
    }

    /**
     * Play.
     * @param playClip The specified play position of the clip.
     */
    void play(int playClip);

    /**
     * Play.
     * @param startTimeMS start time MS
     * @param endTimeMS end time MS
     */
    void playFromTo(long startTimeMS , long endTimeMS);

    void playAll();

    void pause();

    void resume();

    void stop();

    void reset(boolean enableFrame);

    /**
     * Takes milliseconds, like the playFromTo bounds.
     */
    void seekTo(long timeMS);

    void start();

    boolean isPlaying();

    long position();

    long getTotalDuration();

    void setOnPreviewListener(OnPreviewListener listener);

    void rotate();

    void flip();

    void refresh();

    void setChangePreviewListener(ChangePreviewCallback ChangePreviewCallback);

    /**
     * Every implementation must provide both the attach and the remove method for the preview
     * surface.
     */
    void initSurfaceView(PreSurfaceView playerView);
    void removeSufaceView();

    void previewPrepare(int clip);
}
