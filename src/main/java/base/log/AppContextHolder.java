package base.log;

import android.content.Context;

import com.media.editor.MediaApplication;

/**
 * The application context for the logging classes; MediaApplication sets it before initLogger.
 */
public class AppContextHolder {
    public static Context get() {
        return MediaApplication.getAppContext();
    }
}
