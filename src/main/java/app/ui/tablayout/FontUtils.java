package app.ui.tablayout;

import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.File;

/** Fonts read from files. */
public class FontUtils {
    /** The typeface in the font file, or null when the file is missing or unreadable. */
    public static Typeface loadTypeface(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        try {
            return Typeface.createFromFile(path);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
