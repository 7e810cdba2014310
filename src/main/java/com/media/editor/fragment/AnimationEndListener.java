/*
 * Posts a LayoutRunnable on the edit fragment's main handler when an animation ends, unless the
 * fragment's animHideNeeded flag is set; that runnable then applies bottomMargin to the preview
 * layout.
 */
package com.media.editor.fragment;

import android.view.animation.Animation;

public class AnimationEndListener implements Animation.AnimationListener {

    public final Fragment_Edit editFragment;
    public final int bottomMargin;

    public AnimationEndListener(Fragment_Edit editFragment, int bottomMargin){
        this.editFragment = editFragment;
        this.bottomMargin = bottomMargin;
    }


    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if(editFragment.animHideNeeded) return;
        LayoutRunnable runnable = new LayoutRunnable(this);
        // The delay is 200 ms when translateAnimOffset is exactly 0.0f, and zero for any other
        // offset.
        Fragment_Edit.getMainHandler(editFragment)
                .postDelayed(runnable, (editFragment.translateAnimOffset == 0.0f)?200L:0l);



    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
