package app.player.core.util;

import android.view.View;

/**
 * Moves a view by translation.
 */
public class TransformHelper {
    private final View view;

    private TransformHelper(View view) {
        this.view = view;
    }

    public static TransformHelper forView(View view) {
        return new TransformHelper(view);
    }

    public void setTranslation(float x, float y) {
        view.setTranslationX(x);
        view.setTranslationY(y);
    }
}
