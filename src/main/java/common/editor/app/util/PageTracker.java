package common.editor.app.util;

import android.content.Context;

/**
 * Which step of the compose screen is shown (1 editing the post, 2 exporting).
 */
public class PageTracker {
    public static int currentPage;

    public static void setCurrentPage(Context context, int page) {
        currentPage = page;
    }
}
