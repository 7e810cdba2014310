/*
 * Handles the cancel button of the mobile-network download dialog. It clears the helper's
 * pendingWifi flag, calls the callback's dialogCancel when a callback is set, and dismisses the
 * dialog; the pending download was already cleared when the dialog appeared.
 */
package app.config3;

import android.view.View;

public class DialogCancelListener implements View.OnClickListener {
    private final DownloadListenerAdapter adapter;

    public DialogCancelListener(DownloadListenerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.downloadHelper.pendingWifi = false;
        if (adapter.callback != null) {
            adapter.callback.dialogCancel();
        }
        adapter.downloadHelper.dialog.dismiss();
    }
}
