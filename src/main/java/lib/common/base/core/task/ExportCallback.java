package lib.common.base.core.task;

/**
 * Told on the UI thread how far a page's task has got.
 */
public interface ExportCallback {

    void onProgress(int progress, int total);
}
