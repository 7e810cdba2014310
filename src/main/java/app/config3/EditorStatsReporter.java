package app.config3;

import com.media.editor.MediaApplication;

import java.util.HashMap;

import app.selratix.tracking.QhmeEventKeys;

/**
 * Reports what the packaging screen was left with: the watermark and opening title choices.
 */
public class EditorStatsReporter {

    private static final EditorStatsReporter INSTANCE = new EditorStatsReporter();

    public static EditorStatsReporter getInstance() {
        return INSTANCE;
    }

    public void reportVideoPackage() {
        HashMap<String, String> params = new HashMap<>();
        params.put("watermark_pic", String.valueOf(QhmeEventKeys.sessionCount));
        params.put("watermark_text", String.valueOf(QhmeEventKeys.retryCount));
        AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_video_package", params);
    }

    public void reportEditOption() {
        HashMap<String, String> params = new HashMap<>();
        params.put("head", String.valueOf(QhmeEventKeys.failureCount));
        AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_edit_option", params);
    }
}
