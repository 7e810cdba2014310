package app.player.core.download;

/**
 * Events of one media download: started, progress (bytes and 0..1 fraction), finished with the file written,
 * or failed with an error code and message.
 */
public interface DownloadListener2 {

    void onStart(String url);

    void onProgress(String url, long totalBytes, long totalDownloaded, double progress);

    void onComplete(String url, String filePath);

    void onFailed(String url, int error, String msg);
}
