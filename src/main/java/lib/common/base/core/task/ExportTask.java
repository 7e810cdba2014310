package lib.common.base.core.task;

import android.app.Activity;

/**
 * One task of a page, reporting to its ExportCallback on the page's UI thread until cancelled.
 */
public class ExportTask {

    private final Activity activity;
    private ExportCallback callback;
    private boolean cancelled;

    public ExportTask(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(ExportCallback callback) {
        this.callback = callback;
    }

    public void start() {
        activity.runOnUiThread(() -> {
            ExportCallback c = callback;
            if (!cancelled && c != null) {
                c.onProgress(1, 1);
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }
}
