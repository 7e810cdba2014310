package core.editor.app.util;

import android.util.TypedValue;
import android.widget.TextView;

/**
 * Sets a label's text and shrinks its text size until the text fits the given width.
 */
public class TextStyleHelper {
    public static void setTextWithSpacing(TextView view, String text, int maxWidth) {
        view.setText(text);
        float size = view.getTextSize();
        while (size > 1 && view.getPaint().measureText(text) > maxWidth) {
            size -= 1;
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
