package app.player.util;

import app.player.core.download.DownloadListener2;

/**
 * Ignores every download event. Use it where a DownloadListener2 is required but no callback work
 * is needed.
 */
public class EmptyDownloadListener implements DownloadListener2 {
    @Override
    public void onStart(String url) {
    }

    @Override
    public void onProgress(String url, long totalBytes, long totalDownloaded, double progress) {
    }

    @Override
    public void onComplete(String url, String filePath) {
    }

    @Override
    public void onFailed(String url, int error, String msg) {
    }
}
