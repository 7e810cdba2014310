/*
 * Applies one extraction progress value to the dialog on the main thread.
 */
package com.media.editor.selectResoure.fragment;

class ExtractProgressRunnable implements Runnable {
    private final ExtractCallback callback;
    private final float progress;

    ExtractProgressRunnable(ExtractCallback callback, float progress) {
        this.callback = callback;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (callback.dialog != null) {
            // Treats progress as a fraction; 0.425 becomes (int) 42.5 = 42, because the cast
            // truncates rather than rounds.
            callback.dialog.updateProgress((int) (progress * 100.0F));
        }
    }
}
