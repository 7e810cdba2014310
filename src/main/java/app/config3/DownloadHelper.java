/*
 * Starts and controls a file download through the FileDownloader singleton and forwards its events
 * to a DownloadCallback. The checked path hands events to DownloadListenerAdapter, which can stop
 * for user consent on a mobile network and records this in pendingWifi and dialog. The simple path
 * uses an inline listener that never prompts. Each start replaces task and path, and pause and
 * cancel act on the latest task through its id.
 */
package app.config3;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.cloud.config.AlertDialogBuilder;
import app.cloud.config.NetworkUtil;
import app.cloud.config.ToastUtils;
import app.download.DownloadListener2;
import app.download.DownloadTask;
import app.download.FileDownloader;

import common.log.TagLog;

public class DownloadHelper {
    public static final String TAG = "FileDownloadHelper";
    /**
     * path and task are set by the last start call and read by pause and cancel.
     */
    public String path;
    public DownloadTask task;
    /**
     * Set by DownloadListenerAdapter when it shows the mobile-network dialog, and cleared by
     * either dialog button.
     */
    public boolean pendingWifi = false;
    /**
     * Set only by cancel; no method here resets it.
     */
    public boolean started = false;
    public AlertDialogBuilder dialog;

    /**
     * Defaults to asking the user before downloading on a mobile network.
     */
    public void startDownload(Activity fragmentActivity, String url, String path, DownloadCallback callback) {
        startDownloadWithWifiCheck(fragmentActivity, url, path, true, callback);
    }

    public void startDownload(Activity fragmentActivity, String url, String path, DownloadCallback callback, boolean wifiCheck) {
        startDownloadWithWifiCheck(fragmentActivity, url, path, wifiCheck, callback);
    }

    public void startDownloadWithWifiCheck(Activity activity, String url, String path, boolean wifiCheck, DownloadCallback callback) {
        // Invalid input is reported as error(null), so callbacks must accept a null throwable.
        if (activity == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            if (callback != null) {
                callback.error(null);
            }
            return;
        }
        this.path = path;
        // Overwrite replaces an existing file at path. The adapter receives this helper so its
        // dialog can set pendingWifi and dialog and can restart the download.
        task = FileDownloader.getInstance().create(url).setPath(path).setWifiOnly(wifiCheck).setOverwrite(true).setListener(new DownloadListenerAdapter(this, wifiCheck, activity, url, path, callback));
        task.start();
    }

    /**
     * Works like the checked start but never prompts, so any Context is enough because no dialog
     * is shown.
     */
    public void startDownloadSimple(Context context, String url, String path, DownloadCallback callback) {
        if (context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            if (callback != null) {
                callback.error(null);
            }
            return;
        }
        this.path = path;
        task = FileDownloader.getInstance().create(url).setPath(path).setWifiOnly(false).setOverwrite(true).setListener(new DownloadListener2() {

            @Override
            public void error(DownloadTask task, Throwable throwable) {
                TagLog.log(TAG, "error");
                // Clears the failed task for this id and path before reporting the error.
                FileDownloader.getInstance().clear(task.getId(), path);
                // The toast appears only when the device is offline; the callback is told in every
                // case.
                if (!NetworkUtil.isConnected(context)) {
                    ToastUtils.showNetworkError(context);
                }
                if (callback != null) {
                    callback.error(throwable);
                }
            }

            @Override
            public void warn(DownloadTask task) {
                TagLog.log(TAG, "warn");
                if (callback != null) {
                    callback.warn();
                }
            }

            @Override
            public void progress(DownloadTask task, long soFarBytes, long totalBytes) {
                // The product is computed as a long before the cast, so large files do not
                // overflow: 3,000,000,000 of 6,000,000,000 bytes gives 300,000,000,000 /
                // 6,000,000,000 = 50.
                int proportion = (int) (100 * soFarBytes / totalBytes);
                if (callback != null) {
                    callback.progress(soFarBytes, totalBytes, proportion);
                }
            }

            @Override
            public void pending(DownloadTask task, long soFarBytes, long totalBytes) {
                TagLog.log(TAG, "pending");
                if (callback != null) {
                    callback.pending(soFarBytes, totalBytes);
                }
            }

            @Override
            public void completed(DownloadTask task) {
                TagLog.log(TAG, "completed");
                if (callback != null) {
                    callback.completed();
                }
            }

            @Override
            public void paused(DownloadTask task, long soFarBytes, long totalBytes) {
                TagLog.log(TAG, "paused");
                if (callback != null) {
                    callback.paused(soFarBytes, totalBytes);
                }
            }
        });
        task.start();
    }

    public boolean isWifiPending() {
        return pendingWifi;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Both pause and cancel do nothing until a start call has set task and a non-empty path.
     */
    public void pause() {
        if (task != null && !TextUtils.isEmpty(path)) {
            FileDownloader.getInstance().pause(task.getId());
        }
    }

    public void cancel() {
        // started is set before the check, so it becomes true even when there is no task to clear.
        started = true;
        if (task != null && !TextUtils.isEmpty(path)) {
            FileDownloader.getInstance().clear(task.getId(), path);
        }
    }

    /**
     * dialogSure and dialogCancel come only from the dialog shown on the checked path.
     */
    public interface DownloadCallback {
        void warn();

        void error(Throwable throwable);

        void completed();

        void paused(long soFarBytes, long totalBytes);

        void pending(long soFarBytes, long totalBytes);

        void progress(long soFarBytes, long totalBytes, int proportion);

        void dialogSure();

        void dialogCancel();
    }
}
