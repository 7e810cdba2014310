package com.qihoo.ffmpegcmd;

/**
 * Status of one ffmpeg command, reported from the native side: progress as a fraction, then
 * success or failure.
 */
public interface FFmpegListener {
    void onProgress(float progress);

    void onSuccess();

    void onFailure();
}
