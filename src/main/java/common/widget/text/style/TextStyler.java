package common.widget.text.style;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

/**
 * The look of count and time labels drawn over video and thumbnails: a soft dark shadow keeps them readable
 * on any picture. Also the dp and status bar sizes those screens lay out with.
 */
public final class TextStyler {

    private static final int SHADOW_COLOR = 0x80000000;

    private TextStyler() {
    }

    public static void applyStyle(TextView view) {
        if (view == null) {
            return;
        }
        float density = view.getResources().getDisplayMetrics().density;
        view.setShadowLayer(2 * density, 0, density, SHADOW_COLOR);
    }

    public static void style(TextView view) {
        applyStyle(view);
    }

    public static int dpToPx(Context context, double dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
