/*
 * Posted by AnimationEndListener after an animation ends. It keeps the surface view and applies
 * the listener's bottom margin to the edit fragment's preview layout.
 */
package com.media.editor.fragment;

import android.widget.RelativeLayout;

import com.media.editor.uiInterface.editor_context;

public class LayoutRunnable implements Runnable {
    public final AnimationEndListener animationListener;

    public LayoutRunnable(AnimationEndListener animationEndListener) {
        this.animationListener = animationEndListener;
    }

    @Override
    public void run() {
        editor_context.getInstance().keepSurfaceView();

        RelativeLayout.LayoutParams previewParams = Fragment_Edit.getPreviewParams(animationListener.editFragment);
        // The margin is written into the params from getPreviewParams. requestLayout then lays out
        // the preview layout again, and clearAnimation removes its finished animation.
        previewParams.bottomMargin = animationListener.bottomMargin;
        Fragment_Edit.getPreviewLayout(animationListener.editFragment).requestLayout();
        Fragment_Edit.getPreviewLayout(animationListener.editFragment).clearAnimation();
    }
}
