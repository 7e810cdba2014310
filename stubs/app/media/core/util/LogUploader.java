// Stand-in for the log-upload service: the editor sends its logs to a server after an export
// error. There is no such server here, so upload() gathers nothing and reports a failure.
package app.media.core.util;

import com.media.editor.MediaApplication;

import java.io.File;

public class LogUploader {

    public interface UploadCallback {
        void onFailure(String errorMsg);

        void onProgress(long current, long total, boolean isComplete);
    }

    public static String LOG_DIR = new File(MediaApplication.getAppContext().getFilesDir(), "log").getPath();

    /** Folder of the logs to send. */
    public static String getLogPath() {
        return LOG_DIR;
    }

    public static void prepareLogs() {
        new File(LOG_DIR).mkdirs();
    }

    public static void upload(String path, String deviceId, UploadCallback callback) {
        if (callback != null) {
            callback.onFailure("log upload is not available");
        }
    }
}
