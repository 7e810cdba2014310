/*
 * Finishes a successful extraction on the main thread. It closes the dialog and logs an analytics
 * event. It then points the first selected item at the extracted audio file and gives the
 * selection to the fragment's add-resource listener. Finally it passes the fragment to
 * FragmentBridge.addFragment and leaves extract mode with the selection cleared.
 */
package com.media.editor.selectResoure.fragment;

import app.config3.AnalyticsHelper;
import app.fragment.FragmentBridge;

public class ExtractSuccessRunnable implements Runnable {
    private final ExtractCallback callback;

    public ExtractSuccessRunnable(ExtractCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.dialog != null) {
            callback.dialog.dismissDialog();
        }
        if (callback.clickListener.fragment.getContext() != null) {
            AnalyticsHelper.logEvent(callback.clickListener.fragment.getContext(), "qhme_video_edit_music_extract_success");
        }
        // The dialog is closed and the event logged before this check, so they happen even if the
        // selection was cleared in the meantime.
        if (callback.clickListener.fragment.selectedMedia == null || callback.clickListener.fragment.selectedMedia.size() == 0) {
            return;
        }
        // Only the first item is rewritten, matching the single item ExtractAudioClickListener
        // extracted.
        callback.clickListener.fragment.selectedMedia.get(0).path = callback.outputPath;
        if (callback.clickListener.fragment.addResListener != null) {
            callback.clickListener.fragment.addResListener.OnAddResList(callback.clickListener.fragment.selectedMedia, null);
        }
        FragmentBridge.addFragment(callback.clickListener.fragment);
        // Cleared only after the listener has received the list, so the next extraction starts
        // from no selection.
        callback.clickListener.fragment.selectedMedia = null;
        callback.clickListener.fragment.extractMode = false;
    }
}
