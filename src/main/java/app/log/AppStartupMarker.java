/*
 * Holds a flag copied once from MediaApplication.isOverseas() when the class loads, plus empty
 * stage hooks; logOverseasOnCreate logs that cached flag.
 */
package app.log;

import android.util.Log;

import com.media.editor.MediaApplication;

public class AppStartupMarker {

    public static  boolean isOverseas = false;
    static {
        Log.d("dbg02", "MediaApplication-mark-static-01->");
        isOverseas = MediaApplication.isOverseas();
    }

    public static void markStartupStage1 () {
    }

    public static void markStartupStage2 () {
    }

    public static void markStartupStage3 () {
    }

    public static void markStartupStage4 () {
    }

    public static final void markStartupStage5 () {
    }

    public static void logOverseasOnCreate () {
        Log.d("dbg02", "MediaApplication-mark-onCreate-OverSea->" + isOverseas);
    }
}
