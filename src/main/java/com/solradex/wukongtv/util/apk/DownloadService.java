/*
 * Downloads the file at a configured update URL through the system DownloadManager and checks it
 * against a configured MD5. On creation the service reads the URL and hash from ConfigManager. It
 * uses the download id saved in default shared preferences to decide whether a new request is
 * needed, and if so enqueues one and saves its id. A receiver registered for completion broadcasts
 * then checks the finished file, removes it on a hash mismatch, unregisters itself and stops the
 * service. The saved id is the only state carried from one run of the service to the next.
 */
package com.solradex.wukongtv.util.apk;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import c.g0.a.network.config.ConfigManager;
import c.g0.a.network.media.UriUtils;
import core.support.device.DeviceIdProvider;

import java.io.File;
import java.io.IOException;

import org.xutils.common.util.MD5;

/**
 * @ClassName: DownloadService
 * @PackageName: com.solradex.wukongtv.util.apk
 */
public class DownloadService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to this service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per service instance, before the first onStartCommand, so later start requests
        // to a running service do not repeat the check.
        startUpdateDownload();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DeviceIdProvider.attach(this, this, "DownloadService");
        return super.onStartCommand(intent, flags, startId);
    }

    private void startUpdateDownload() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        String updateUrl = ConfigManager.getInstance().getConfig().getUpdateUrl();

        String apkMd5 = ConfigManager.getInstance().getConfig().getApkMd5();

        // Returns without queuing or registering a receiver, and nothing in this method stops the
        // service.
        if(TextUtils.isEmpty(updateUrl)){
            return;
        }

        DeviceIdProvider.attach(this,this,"DownloadService");

        // Keeps the last slash: "a/b/app.apk" gives "/app.apk", which becomes the file name under
        // the Downloads folder below.
        String fileName = updateUrl.substring(updateUrl.lastIndexOf("/"), updateUrl.length());

        // The id is saved as a decimal string further down; null means no earlier request was
        // recorded.
        if ( shouldEnqueueDownload(prefs.getString("downloadId", null), apkMd5)) {
            try {
                DownloadManager downloadService = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

                DownloadCompleteReceiver receiver = new DownloadCompleteReceiver();

                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(updateUrl));
                // Allows both mobile and Wi-Fi transfers and shows a notification while the
                // download runs.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                request.setVisibleInDownloadsUi(true);
                request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS,
                        fileName);
                long downloadId = downloadService.enqueue(request);

                // Registered after enqueue; the receiver unregisters itself on the first
                // completion broadcast it gets.
                registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

                // commit writes synchronously, so the id is stored before this method returns and
                // the next service start can look the download up.
                prefs.edit().putString("downloadId", downloadId + "").commit();
            } catch (Exception e) {
                // Failures are only printed. If one happens before the id is saved, the next start
                // treats the download as never queued.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when a new download must be queued: no stored id, no DownloadManager row for
     * it, a failed download, or a finished file that is missing or whose MD5 differs (that row is
     * removed first). Returns false while the earlier download is pending, paused, running or in
     * any unlisted status, and when its file matches the hash.
     */
    private boolean shouldEnqueueDownload(String downloadId, String apkMd5) {
        if (TextUtils.isEmpty(downloadId)) {
            return true;
        }else {
            // Values written by startUpdateDownload are a long turned into a decimal string, so
            // they parse back directly.
            long id = Long.parseLong(downloadId);
            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(id);

            Cursor result = downloadManager.query(query);
            try {
            // An empty cursor means DownloadManager no longer knows the id, so control reaches the
            // final return true.
            if (result != null && result.moveToFirst()) {
                int status = result.getInt(result.getColumnIndex(DownloadManager.COLUMN_STATUS));

                switch (status) {
                    case DownloadManager.STATUS_PENDING:
                    case DownloadManager.STATUS_PAUSED:
                    case DownloadManager.STATUS_RUNNING:
                    // Sharing this branch with default means any status not named below also
                    // blocks a new request.
                    default: {
                        return false;
                    }

                    case DownloadManager.STATUS_SUCCESSFUL: {
                        Uri destinationUri = Uri.parse(result.getString(result.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
                        File downloaded = new File(destinationUri.getPath());
                        if (downloaded.exists() && downloaded.isFile()) {
                            try {
                                String md5 = MD5.md5(downloaded);
                                // A null apkMd5 never matches here, which sends an existing file
                                // down the removal path.
                                if (md5.equalsIgnoreCase(apkMd5 )) {
                                    UriUtils.copyUriToFile(DownloadService.this, destinationUri, downloaded);
                                    return false;
                                }
                            } catch (final IOException e) {

                            }
                        }
                    }
                    // A missing or mismatching file falls through and is removed.

                    case DownloadManager.STATUS_FAILED: {
                        // Removing a completed row also deletes its downloaded file before a fresh
                        // request is made.
                        downloadManager.remove(id);
                        return true;
                    }
                }
            }
            } finally {
                // Closed in finally, so the cursor is released on every return inside the try.
                if (result != null) {
                    result.close();
                }
            }
        }
        return true;
    }

    /**
     * Reads apkMd5 afresh and compares it without regard to case. An empty hash, a null URI or
     * path, a path that is not a file, or a read error all count as no match.
     */
    private boolean matchesExpectedMd5(Uri uri) {
        String apkMd5 = ConfigManager.getInstance().getConfig().getApkMd5();
        String path = uri == null ? null : uri.getPath();
        if (TextUtils.isEmpty(apkMd5) || path == null) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        try {
            return MD5.md5(file).equalsIgnoreCase(apkMd5);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A non-static inner class, so it can unregister itself from the enclosing service and stop
     * it.
     */
    public class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // Falls back to -1 when the extra is absent. The id is queried as given, not
                // compared with the id saved in preferences.
                final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);

                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor result = downloadManager.query(query);

                if (result != null && result.moveToFirst()) {
                    int status = result.getInt(result.getColumnIndex(DownloadManager.COLUMN_STATUS));

                    // Failed downloads are left in place here; shouldEnqueueDownload removes them
                    // on the next start.
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        String destinationUri = result.getString(result.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        File downloaded = new File(Uri.parse(destinationUri).getPath());
                        // On a mismatch the row and its file are removed, so the next service
                        // start finds no row for the saved id and queues again.
                        if (matchesExpectedMd5(Uri.parse(destinationUri))) {
                            UriUtils.copyUriToFile(context, Uri.parse(destinationUri), downloaded);
                        } else {
                            downloadManager.remove(downloadId);
                        }
                    }
                }
                if (result != null) {
                    result.close();
                }
                try{
                    // Exceptions, such as the receiver already being unregistered, are ignored.
                    unregisterReceiver(this);
                }catch(Exception ex){

                }

                // Stops the service after the first completion broadcast, whatever its outcome,
                // which ends this download cycle.
                DownloadService.this.stopSelf();
            }
        }
    }
}
