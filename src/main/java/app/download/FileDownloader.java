package app.download;

import android.content.Context;

import java.io.File;

/**
 * Entry point of file downloads: makes {@link DownloadTask}s and pauses or clears running ones by id.
 */
public final class FileDownloader {

    private static final FileDownloader INSTANCE = new FileDownloader();

    private FileDownloader() {
    }

    /** Called once at start with the application context. */
    public static void init(Context context) {
        // Tasks run on their own threads and need no context.
    }

    public static FileDownloader getInstance() {
        return INSTANCE;
    }

    public DownloadTask create(String url) {
        return new DownloadTask(url);
    }

    /** Stops the task, keeping what was fetched. */
    public void pause(int id) {
        DownloadTask task = DownloadTask.find(id);
        if (task != null) {
            task.pause();
        }
    }

    /** Stops the task and deletes its target and partial files. */
    public void clear(int id, String path) {
        DownloadTask task = DownloadTask.find(id);
        if (task != null) {
            task.cancel();
        }
        if (path != null) {
            new File(path).delete();
            new File(path + ".tmp").delete();
        }
    }
}
