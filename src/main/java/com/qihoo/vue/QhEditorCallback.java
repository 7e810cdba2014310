package com.qihoo.vue;

/**
 * Preview events of a QhVideoEditor, delivered on the main thread (onMltPrepared on the engine's
 * thread). onPreviewProgress gets the percent played and the position in ms.
 */
public interface QhEditorCallback {
    void onPreviewPrepared();

    void onPreviewStarted();

    void onPreviewPaused();

    void onPreviewStoped();

    void onPreviewProgress(int progress, long position);

    void onPreviewCompleted();

    void onMltPrepared();

    /** A preview error with its code; no engine event sends one yet, so implementing it is optional. */
    default void onPreviewError(QhException error) {
    }
}
