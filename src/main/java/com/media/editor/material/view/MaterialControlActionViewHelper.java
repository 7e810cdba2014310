package com.media.editor.material.view;

import android.widget.RelativeLayout;

/**
 * Holds the action box (frame with its handles) of the selected sticker.
 */
public class MaterialControlActionViewHelper {
    public final RelativeLayout actionBox;

    public MaterialControlActionViewHelper(RelativeLayout actionBox) {
        this.actionBox = actionBox;
    }
}
