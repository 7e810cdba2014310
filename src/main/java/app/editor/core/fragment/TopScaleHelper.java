package app.editor.core.fragment;

import android.app.Activity;

/**
 * Holds the listener that hears when the editor's top preview is scaled up or down.
 */
public class TopScaleHelper {

    public interface ScaleListener {
        void onScaleUp();

        void onScaleDown();
    }

    private ScaleListener scaleListener;

    public TopScaleHelper(Activity activity) {
    }

    public void setScaleListener(ScaleListener listener) {
        scaleListener = listener;
    }

    public void release() {
        scaleListener = null;
    }
}
