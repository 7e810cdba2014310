package app.download;

/**
 * Events of a {@link DownloadTask}: queued (pending), bytes received (progress), paused, finished
 * (completed), failed (error), and warn when the same task is already running.
 */
public abstract class DownloadListener2 {

    public abstract void pending(DownloadTask task, long soFarBytes, long totalBytes);

    public abstract void progress(DownloadTask task, long soFarBytes, long totalBytes);

    public abstract void paused(DownloadTask task, long soFarBytes, long totalBytes);

    public abstract void completed(DownloadTask task);

    public abstract void error(DownloadTask task, Throwable throwable);

    public abstract void warn(DownloadTask task);
}
