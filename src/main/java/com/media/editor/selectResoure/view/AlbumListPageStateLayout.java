package com.media.editor.selectResoure.view;

import android.content.Context;
import android.util.AttributeSet;

import com.media.editor.commonui.PageStateLayout;

/**
 * The picker's album list, with its loading and empty states.
 */
public class AlbumListPageStateLayout extends PageStateLayout {
    public AlbumListPageStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
