package com.solradex.wukongtv.util.apk;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the system download service under the Robolectric host: an enqueued request is
 * really fetched over HTTP into its destination file, its row turns successful or failed, and
 * ACTION_DOWNLOAD_COMPLETE is broadcast with its id, as the device's download service does.
 * Registered in src/test/resources/robolectric.properties.
 */
@Implements(DownloadManager.class)
public class ShadowDownloadManager extends org.robolectric.shadows.ShadowDownloadManager {

    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        final long id = super.enqueue(request);
        final ShadowRequest row = Shadow.extract(request);
        row.setStatus(DownloadManager.STATUS_RUNNING);
        new Thread(() -> {
            int status = DownloadManager.STATUS_FAILED;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(row.getUri().toString()).openConnection();
                if (connection.getResponseCode() == 200) {
                    File target = new File(row.getDestination().getPath());
                    target.getParentFile().mkdirs();
                    long size = 0;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; size += n) {
                            out.write(buffer, 0, n);
                        }
                    }
                    row.setTotalSize(size);
                    row.setBytesSoFar(size);
                    status = DownloadManager.STATUS_SUCCESSFUL;
                }
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            row.setStatus(status);
            new Handler(Looper.getMainLooper()).post(() -> RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id)));
        }, "download-" + id).start();
        return id;
    }
}
