/*
 * Shared hub between the editor and a host-supplied HomeCallback: init stores the callback,
 * forwardToCallback passes event details to it, and string event names are declared as constants.
 * It also opens a single template in MainActivity and hands numeric events to CacheCleaner. After
 * an upload it shows a result toast on the main thread and updates the compose object, and
 * notifyTask hands a task back to its compose. Calls that rely on the callback do nothing until
 * init has run.
 */
package app.selratix.tracking;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.media.editor.compose.ComposeInfo;
import app.cloud.config.CacheCleaner;
import app.cloud.config.ResourceUtils;
import app.cloud.config.ToastUtils;

import com.media.editor.MainActivity;
import com.media.editor.R;
import com.media.editor.video.template.TemplateData;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsTracker {

    /**
     * Null until init; forwardToCallback skips when it is null, and getCallback may return null.
     */
    public HomeCallback callback;
    public static AnalyticsTracker instance;

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    instance = new AnalyticsTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Wraps the one template in a list and starts it at index 0; null data opens nothing.
     */
    public void openTemplate(Context context, TemplateData data) {
        if (data != null) {
            List<TemplateData> templateData = new ArrayList<TemplateData>();
            templateData.add(data);
            MainActivity.startTemplate(context, 0, templateData,null);
        }
    }

    public interface HomeCallback {

        void onInfoReady(String event, String type, String template_id, String job_id, String way,
                         String style_id, String affiliate_id);

        boolean onShareRequested(Activity activity, ComposeInfo info, String style);

        void onTaskReady(ComposeInfo info);

    }

    public static final String EVENT_TEMPLATE = "home_template";

    public static final String EVENT_TEMPLATE_USE = "home_template_use";

    public static final String EVENT_DOWNLOAD_RESULT = "home_download_result";

    public static final String EVENT_WORD = "home_word";

    public static final String EVENT_WORD_POPUP = "home_word_popup";

    public static final String EVENT_CHOICE = "home_choice";

    public static final String EVENT_IMPORT = "home_import";

    public static final String EVENT_GENERATE = "home_generate";

    public static final String EVENT_COMPLETE = "home_complete";

    public static final String EVENT_RELEASE = "home_release";

    public static final String EVENT_SHARE = "home_share";

    public static final String EVENT_TYPE = "home_type";

    public void init(HomeCallback callback) {
        this.callback = callback;
    }

    /**
     * Numeric event ids go straight to CacheCleaner, not to the callback.
     */
    public void reportEvent(int event) {
        CacheCleaner.onEvent(event);
    }

    public HomeCallback getCallback() {
        return callback;
    }

    public void onUploadFinished(final ComposeInfo info, final boolean success) {
        // May be called from any thread; the work is posted to the main looper because toasts must
        // be shown on the UI thread.
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    ToastUtils.showShort(ResourceUtils.getString(R.string.upload_success));
                    if (info != null && info.getCompose() != null) {
                        // On success the compose is notified first and then its uploading flag is
                        // cleared; on failure only the flag is cleared, so the compose receives no
                        // failure notification.
                        info.getCompose().onUploadSuccess();
                        info.getCompose().setUploading(false);
                    }
                } else {
                    ToastUtils.showShort(ResourceUtils.getString(R.string.upload_fail));
                    if (info != null && info.getCompose() != null) {
                        info.getCompose().setUploading(false);
                    }
                }
            }
        });

    }

    public void notifyTask(ComposeInfo info) {
        // info itself is not null-checked here, unlike in onUploadFinished, so a null info throws
        // NullPointerException.
        if (info.getCompose() != null) {
            info.getCompose().handleTask(info);
        }
    }

    public void forwardToCallback(String event, String type, String template_id, String job_id, String way,
                           String style_id, String affiliate_id) {
        if (callback != null) {
            callback.onInfoReady(event, type, template_id, job_id, way, style_id, affiliate_id);
        }
    }

}
