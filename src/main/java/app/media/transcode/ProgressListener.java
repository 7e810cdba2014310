/*
 * Callbacks that report a job's start, progress, result and cancellation.
 */
package app.media.transcode;

public interface ProgressListener {
    void onStart();

    void onProgress(int progress);

    void onResult(boolean success, int code, int extra);

    void onCancel();
}
