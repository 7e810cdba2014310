/*
 * Callbacks for onMltPrepared and preview events: prepared, started, progress with position,
 * paused, stopped, completed.
 */
package com.qihoo.qme_glue;

public interface EditorCallback {
    void onMltPrepared();

    void onPreviewCompleted();

    void onPreviewPaused();

    void onPreviewPrepared();

    void onPreviewProgress(int progress, long position);

    void onPreviewStarted();

    void onPreviewStoped();
}
