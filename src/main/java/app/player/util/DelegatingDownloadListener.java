package app.player.util;

import app.player.core.download.DownloadListener2;

/**
 * Forwards each download event unchanged to the delegate. A null delegate turns every event into a
 * silent no-op. The public field can be replaced at any time.
 */
public class DelegatingDownloadListener implements DownloadListener2 {
    public DownloadListener2 delegate;

    public DelegatingDownloadListener(DownloadListener2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onStart(String url) {
        if (delegate != null) delegate.onStart(url);
    }

    @Override
    public void onProgress(String url, long totalBytes, long totalDownloaded, double progress) {
        if (delegate != null) delegate.onProgress(url, totalBytes, totalDownloaded, progress);
    }

    @Override
    public void onComplete(String url, String filePath) {
        if (delegate != null) delegate.onComplete(url, filePath);
    }

    @Override
    public void onFailed(String url, int error, String msg) {
        if (delegate != null) delegate.onFailed(url, error, msg);
    }
}
