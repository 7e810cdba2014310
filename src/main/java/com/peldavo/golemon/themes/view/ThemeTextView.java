/*
 * A text view whose applyTheme copies a TextTheme's background color, text color, boldness and
 * size onto itself.
 */
package com.peldavo.golemon.themes.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.peldavo.golemon.themes.bean.TextTheme;

public class ThemeTextView extends androidx.appcompat.widget.AppCompatTextView {
    public ThemeTextView(Context context) {
        super(context);
    }

    public ThemeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void applyTheme(TextTheme theme) {
        if (theme == null) return;
        // An empty color keeps the view's current one. Color.parseColor throws
        // IllegalArgumentException on a malformed non-empty string.
        if (!TextUtils.isEmpty(theme.bkcolor)) {
            setBackgroundColor(Color.parseColor(theme.bkcolor));
        }
        if (!TextUtils.isEmpty(theme.color)) {
            setTextColor(Color.parseColor(theme.color));
        }
        // The typeface is always reset, so a theme with isbold 0 clears any bold set earlier.
        setTypeface(Typeface.defaultFromStyle(theme.isbold == 1 ? Typeface.BOLD : Typeface.NORMAL));
        // setTextSize(float) uses sp units. A size of zero or less keeps the current size.
        if (theme.size > 0)
            setTextSize(theme.size);
    }
}
