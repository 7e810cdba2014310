/*
 * Listens to one download started by DownloadHelper, logs each event and passes it on to its
 * DownloadCallback. On the pending event, with the Wi-Fi check on and a non-Wi-Fi connection, it
 * shows a confirm dialog with the download size, clears the running task and marks the helper as
 * waiting. The dialog's buttons then either restart the download or drop it. Errors also clear the
 * task and show a network toast when offline.
 */
package app.config3;

import android.app.Activity;
import android.util.Log;

import app.cloud.config.AlertDialogBuilder;
import app.cloud.config.MathUtils;
import app.cloud.config.NetworkUtil;
import app.cloud.config.ResourceUtils;
import app.cloud.config.ToastUtils;
import app.download.DownloadListener2;
import app.download.DownloadTask;
import app.download.FileDownloader;

import common.log.TagLog;

import com.media.editor.R;

public class DownloadListenerAdapter extends DownloadListener2 {
    /**
     * The fields are public because DialogSureListener and DialogCancelListener read them to
     * restart the same download or to reach the callback.
     */
    public final DownloadHelper downloadHelper;
    public final boolean wifiCheck;
    public final Activity activity;
    public final String url;
    public final String path;
    public final DownloadHelper.DownloadCallback callback;

    public DownloadListenerAdapter(DownloadHelper helper, boolean wifiCheck, Activity activity, String url, String path, DownloadHelper.DownloadCallback callback) {
        this.downloadHelper = helper;
        this.wifiCheck = wifiCheck;
        this.activity = activity;
        this.url = url;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void paused(DownloadTask task, long soFarBytes, long totalBytes) {
        TagLog.log(DownloadHelper.TAG, "paused");
        if (callback != null) {
            callback.paused(soFarBytes, totalBytes);
        }
    }

    @Override
    public void pending(DownloadTask task, long soFarBytes, long totalBytes) {
        TagLog.log(DownloadHelper.TAG, "pending");
        // on a mobile network ask before downloading
        if (wifiCheck
                && NetworkUtil.isConnected(activity) && !NetworkUtil.isWifi(activity)) {
            // Converts bytes to megabytes rounded to two places: 5,242,880 bytes gives 5.0 and
            // 1,572,864 gives 1.5.
            double size = MathUtils.round(totalBytes / 1024.0 / 1024.0, 2);
            // A size of zero or below, such as an unknown total, gets the generic hint instead of
            // the message with the size filled in.
            String msg = size <= 0.0 ? ResourceUtils.getString(R.string.download_not_wifi_hint)
                    : String.format(ResourceUtils.getString(R.string.makesure_nowifi_download), size);
            downloadHelper.dialog = new AlertDialogBuilder(activity, false)
                    .setTitle(ResourceUtils.getString(R.string.notify))
                    .setMessage(msg)
                    .setPositiveButton(new DialogSureListener(this),
                            ResourceUtils.getString(R.string.continue_download), "")
                    .setNegativeButton(new DialogCancelListener(this),
                            ResourceUtils.getString(R.string.cancel), "");
            downloadHelper.dialog.show();
            // The task is cleared right after the dialog shows, so nothing downloads until the
            // user confirms, which starts a new task.
            FileDownloader.getInstance().clear(task.getId(), path);
            downloadHelper.pendingWifi = true;
        }
        // The callback receives pending whether or not the dialog appeared.
        if (callback != null) {
            callback.pending(soFarBytes, totalBytes);
        }
    }

    @Override
    public void progress(DownloadTask task, long soFarBytes, long totalBytes) {
        Log.d("mtest", "progress " + soFarBytes + " " + totalBytes);
        // Computed as a long before the cast: 512 of 2048 bytes gives 51,200 / 2048 = 25.
        int proportion = (int) (100 * soFarBytes / totalBytes);
        if (callback != null) {
            callback.progress(soFarBytes, totalBytes, proportion);
        }

    }

    @Override
    public void warn(DownloadTask task) {
        TagLog.log(DownloadHelper.TAG, "warn");
        if (callback != null) {
            callback.warn();
        }
    }

    @Override
    public void error(DownloadTask task, Throwable throwable) {
        TagLog.log(DownloadHelper.TAG, "error");
        // The failed task is cleared before the user is told, and the toast appears only when
        // there is no connection.
        FileDownloader.getInstance().clear(task.getId(), path);
        if (!NetworkUtil.isConnected(activity)) {
            ToastUtils.showNetworkError(activity);
        }
        if (callback != null) {
            callback.error(throwable);
        }
    }

    @Override
    public void completed(DownloadTask task) {
        TagLog.log(DownloadHelper.TAG, "completed");
        if (callback != null) {
            callback.completed();
        }
    }
}
