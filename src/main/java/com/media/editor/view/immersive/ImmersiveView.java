package com.media.editor.view.immersive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.ui.immersive.ImmersiveHelper;

/** Placeholder as tall as the status bar, put at the top of pages drawn under it. */
public class ImmersiveView extends View {
    public ImmersiveView(Context context) {
        this(context, null);
    }

    public ImmersiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTag("common_immersive_tag");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                ImmersiveHelper.getStatusBarHeight(getContext()));
    }
}
