package app.cloud.config;

import android.util.TypedValue;
import android.widget.TextView;

/**
 * Sets a label that must fit a fixed width: the text size is lowered until the text fits maxWidthDp.
 */
public final class TextFormatUtils {

    /** The text is never made smaller than this (sp). */
    private static final float MIN_TEXT_SP = 8f;

    private TextFormatUtils() {
    }

    public static void setText(TextView view, String text, int maxWidthDp) {
        view.setText(text);
        float density = view.getResources().getDisplayMetrics().density;
        float scaled = view.getResources().getDisplayMetrics().scaledDensity;
        float maxWidth = maxWidthDp * density;
        float sizePx = view.getTextSize();
        float minPx = MIN_TEXT_SP * scaled;
        while (sizePx > minPx && view.getPaint().measureText(text == null ? "" : text) > maxWidth) {
            sizePx -= scaled / 2;
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        }
    }
}
