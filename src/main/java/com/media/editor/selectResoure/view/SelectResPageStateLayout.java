package com.media.editor.selectResoure.view;

import android.content.Context;
import android.util.AttributeSet;

import com.media.editor.commonui.PageStateLayout;

/**
 * Root of the media picker page, with its loading, empty and error states.
 */
public class SelectResPageStateLayout extends PageStateLayout {
    public SelectResPageStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
