package com.editor.base.recommend.scroll;

import android.view.View;

/**
 * Moves the feed's floating player along with the list.
 */
public class FloatAnimator {
    private final View view;

    private FloatAnimator(View view) {
        this.view = view;
    }

    public static FloatAnimator of(View view) {
        return new FloatAnimator(view);
    }

    public void translationY(float y) {
        view.setTranslationY(y);
    }
}
