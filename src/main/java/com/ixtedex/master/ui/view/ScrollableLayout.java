package com.ixtedex.master.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical container that scrolls its content as a whole; subclasses take over scrollBy to
 * stretch a header first.
 */
public class ScrollableLayout extends LinearLayout {
    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /** True while the content is scrolled to its top. */
    public boolean isAtTop() {
        return getScrollY() <= 0;
    }

    /** Moves a stretched header back to its size; true when an animation started. */
    public boolean animateHeaderBack() {
        return false;
    }
}
