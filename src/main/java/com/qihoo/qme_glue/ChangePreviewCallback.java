package com.qihoo.qme_glue;

/**
 * Told when the preview view is being replaced (loading) and when its first frame is shown again (loaded).
 */
public interface ChangePreviewCallback {
    void onPreviewLoading();

    void onPreviewLoaded();
}
