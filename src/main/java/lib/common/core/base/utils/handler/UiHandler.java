package lib.common.core.base.utils.handler;

import android.os.Handler;
import android.os.Looper;

/** The app's main-thread handler. */
public class UiHandler extends Handler {
    private static final UiHandler INSTANCE = new UiHandler();

    private UiHandler() {
        super(Looper.getMainLooper());
    }

    public static UiHandler getInstance() {
        return INSTANCE;
    }
}
