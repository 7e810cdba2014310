package com.media.editor.video;

/**
 * Preview events of the editing session, sent by editor_context on the main thread.
 */
public interface OnPreviewListener {

    void onPreviewUpdateProgress(int index, long time);

    void onPreviewStarted();

    void onPreviewStoped();

    void onPreviewPaused();

    void onPreviewPrepared();

    void onPreviewError(int errorCode);

    default void onMltPrepared() {
    }
}
