// Stand-in for the cloud video player SDK's player interface (a closed native SDK, not served): the listener
// types the app implements and the calls it makes through this interface.
package com.qihoo.videocloud;

public interface IQHVCPlayer {

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnErrorListener {
        boolean onError(int handle, int what, int extra);
    }

    interface OnInfoListener {
        void onInfo(int handle, int what, int extra);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(int handle, int percent);
    }

    interface OnBufferingEventListener {
        void onBufferingStart(int handle);

        void onBufferingStop(int handle);

        void onBufferingProgress(int handle, int percent);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int handle, int width, int height);
    }

    interface OnCompletionListener {
        void onCompletion(int handle);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(int handle);
    }

    interface onProgressChangeListener {
        void onProgressChange(int handle, int total, int progress);
    }

    void start();

    void pause();

    void stop();

    void release();

    boolean isPlaying();

    boolean isPaused();

    int getDuration();
}
