package lib.common.base.core.ui.immersive;

import android.app.Activity;
import android.view.View;

import app.ui.immersive.ImmersiveHelper;

/**
 * The immersive block is the view tagged "common_immersive_tag" in the host window.
 */
public class ImmersiveUtils {

    public static final String IMMERSIVE_TAG = "common_immersive_tag";

    private static boolean immersiveTag;

    /** Turns on the transparent status bar and notes whether the host has an immersive block. */
    public static void ensureImmersiveTag(Activity activity) {
        if (activity == null) {
            immersiveTag = false;
            return;
        }
        ImmersiveHelper.enableImmersive(activity.getWindow());
        immersiveTag = activity.getWindow().getDecorView().findViewWithTag(IMMERSIVE_TAG) != null;
    }

    public static boolean hasImmersiveTag() {
        return immersiveTag;
    }

    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View view) {
        ImmersiveHelper.hideView(view);
    }
}
