package video.player.listener;

import video.player.model.ScrollStateListener;

/**
 * Video player status query
 */
public interface PlayerEventListener {

    //开始
    void onStart(ScrollStateListener data);

    // 从xx ms开始播放
    void onStartAt(ScrollStateListener data, int startAt);

    // 从xx ms开始播放 到xx mx 播放
    void onStartRange(ScrollStateListener data, int startAt, int stopAt);

    //暂停
    void onPause(ScrollStateListener data);

    // 从xx ms开始暂停
    void onPauseAt(ScrollStateListener data, int position);

    // 从xx ms开始播放 到xx mx 暂停
    void onPauseRange(ScrollStateListener data, int start, int end);

    // 结束
    void onStop(ScrollStateListener data);

    // 从xx ms开始停止
    void onStopAt(ScrollStateListener data, int position);

    // 播放完成
    void onComplete(ScrollStateListener data);

    // 播放到什么位置完成
    void onCompleteAt(ScrollStateListener data, int totalPosition);

    // 播放到什么位置
    void onSeekTo(ScrollStateListener data, int position);

    // 缓冲进度
    void onBufferingProgress(int percent, int position);

    // 开始缓冲
    void onBufferingStart(int position);

    // 停止缓冲
    void onBufferingStop(int position);

    /**
     * Like the buffering callbacks, this takes no ScrollStateListener, so its arguments alone do
     * not say which item's video changed size. An implementation that needs to know must track the
     * current item itself.
     */
    void onVideoSizeChanged(int videoWidth, int videoHeight);
}
