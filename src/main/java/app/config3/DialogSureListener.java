/*
 * Handles the confirm button of the mobile-network download dialog. It clears pendingWifi and
 * dismisses the dialog, then starts the same url and path again with the Wi-Fi check off so that
 * pending does not prompt a second time, and finally calls dialogSure.
 */
package app.config3;

import android.view.View;

public class DialogSureListener implements View.OnClickListener {
    private final DownloadListenerAdapter adapter;

    public DialogSureListener(DownloadListenerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.downloadHelper.pendingWifi = false;
        adapter.downloadHelper.dialog.dismiss();
        adapter.downloadHelper.startDownloadWithWifiCheck(adapter.activity, adapter.url, adapter.path, false, adapter.callback);
        if (adapter.callback != null) {
            adapter.callback.dialogSure();
        }
    }
}
