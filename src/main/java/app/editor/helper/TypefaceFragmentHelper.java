/*
 * Extends MaterialFragmentHelper for a fragment with font handling: a static method applies a font
 * file to a TextView, and defaultFont holds PathManager's default path when the helper is created.
 */
package app.editor.helper;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.editor.material.MaterialFragmentHelper;
import app.editor.material.PathManager;
import app.ui.tablayout.FontUtils;

import java.io.File;

public class TypefaceFragmentHelper extends MaterialFragmentHelper {
    public static final String TAG4 = "TypefaceHelper";
    public String defaultFont = PathManager.defaultFontPath;

    public TypefaceFragmentHelper(Fragment f) {
        super(f);
    }

    /**
     * A missing or empty path resets to Typeface.DEFAULT; an existing file that FontUtils returns
     * null for leaves the current typeface unchanged.
     */
    public static void setTypefaceFromPath(TextView tv, String path) {
        // 如果路径有效，尝试加载字体
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            Typeface typeface = FontUtils.loadTypeface(path);
            if (typeface != null) {
                tv.setTypeface(typeface); // 替换默认字体
            }
        } else {
            tv.setTypeface(Typeface.DEFAULT);
        }
    }

    public String getDefaultFont() {
        return defaultFont;
    }
}
