package app.ui.tablayout;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import com.solradex.framework.util.tools.GPCheckText;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays subtitle text out by hand: lines are broken where the next character would pass the line
 * feed width (existing line breaks are kept), and at most the view's line count is kept when that
 * count is positive.
 */
public class TextLayoutMeasurer {

    private static List<String> lines(Paint paint, float lineFeedWidth, int maxLines, String text) {
        List<String> result = new ArrayList<>();
        if (text == null) {
            return result;
        }
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < paragraph.length(); i++) {
                char c = paragraph.charAt(i);
                if (lineFeedWidth > 0 && line.length() > 0 && paint.measureText(line.toString() + c) > lineFeedWidth) {
                    result.add(line.toString());
                    line.setLength(0);
                }
                line.append(c);
            }
            result.add(line.toString());
        }
        while (maxLines > 0 && result.size() > maxLines) {
            result.remove(result.size() - 1);
        }
        return result;
    }

    /** The line feed width is in dp (SubtitleLayoutBuilder gives it so); the text is measured in px. */
    private static float px(TextView view, float lineFeedWidth) {
        return lineFeedWidth * view.getResources().getDisplayMetrics().density;
    }

    public static String wrapText(TextView view, float lineFeedWidth, int lines, String text) {
        return TextUtils.join("\n", lines(view.getPaint(), px(view, lineFeedWidth), lines, text));
    }

    public static String formatText(TextView view, float lineFeedWidth, int lines, String text) {
        return wrapText(view, lineFeedWidth, lines, text);
    }

    /** Keeps at most the given number of lines of the text (all when lines is not positive). */
    public static String wrapText(int lines, String text) {
        return TextUtils.join("\n", lines(new Paint(), 0, lines, text));
    }

    /** Width of the widest wrapped line, at least minEms character widths. */
    public static int measureWidth(TextView view, float lineFeedWidth, int minEms, String text) {
        Paint paint = view.getPaint();
        float width = 0;
        for (String line : lines(paint, px(view, lineFeedWidth), 0, text)) {
            width = Math.max(width, paint.measureText(line));
        }
        return (int) Math.ceil(Math.max(width, minEms * view.getTextSize()));
    }

    public static int measureTextWidth(TextView view, float lineFeedWidth, int minEms, String text) {
        return measureWidth(view, lineFeedWidth, minEms, text);
    }

    /** Height of the view's wrapped text; the paddings are added by the callers. */
    public static int measureHeight(TextView view, float lineFeedWidth, int lines, int paddingTop, int paddingBottom) {
        Paint.FontMetrics metrics = view.getPaint().getFontMetrics();
        int count = Math.max(1, lines(view.getPaint(), px(view, lineFeedWidth), lines, view.getText().toString()).size());
        return (int) Math.ceil(count * (metrics.descent - metrics.ascent + metrics.leading));
    }

    public static int measureTextHeight(TextView view, float lineFeedWidth, int lines, int paddingTop, int paddingBottom) {
        return measureHeight(view, lineFeedWidth, lines, paddingTop, paddingBottom);
    }

    public static int getTextWidth(TextView view) {
        return measureWidth(view, 0, 0, view.getText().toString());
    }

    /** Display length: characters outside ASCII count twice. */
    public static int measureLength(String text) {
        return GPCheckText.getTextLength(text);
    }
}
