package com.qihoo.ffmpegcmd;

/**
 * Called by the native thumbnail manager: once per finished frame with its ThumbData address, then
 * once when the task ends.
 */
public interface QhNativeFrameCallback {
    void onThumbnailAvailable(long nativeThumbData, long user);

    void onThumbnailFinish(long ret, long taskId);
}
