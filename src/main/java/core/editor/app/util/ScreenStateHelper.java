package core.editor.app.util;

import android.content.Context;

/**
 * Which editing screen state the app is in: the template packaging screen sets 1 while it is
 * shown and -1 when it goes.
 */
public class ScreenStateHelper {
    public static int state;

    public static void setState(Context context, int newState) {
        state = newState;
    }
}
