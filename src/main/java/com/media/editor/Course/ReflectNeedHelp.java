/*
 * Singleton that animates two views' RelativeLayout params with ObjectAnimator, which finds the
 * setters on this object through the property names "topTitleHeight" and
 * "editBarViewBottomMargin". Each start method stores its target view, cancels the animator
 * already running for that slot and starts a 260 ms animation from the view's current value. On
 * every frame the matching setter writes the value into the stored view's params and requests
 * layout. The cancel methods stop the animator and clear the view, after which the setters do
 * nothing. The target views must carry RelativeLayout.LayoutParams, or the casts throw.
 */
package com.media.editor.Course;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.RelativeLayout;

import common.log.Logger2;

public class ReflectNeedHelp {

    public View titleRelative,editBarView;
    public ObjectAnimator animatorOfTop,animatorOfBottom;

    public static class InstanceHolder{
        /**
         * Created when InstanceHolder is first loaded; the JVM runs that class initialisation only
         * once, even across threads.
         */
        public static ReflectNeedHelp instance = new ReflectNeedHelp();
        public static ReflectNeedHelp getInstance2(){
            return instance;
        }
    }

    public static ReflectNeedHelp getInstance(){
        return InstanceHolder.getInstance2();
    }

    /**
     * ObjectAnimator calls this by name on every frame of the top animation, so renaming it or
     * making it non-public breaks that animation.
     */
    public void setTopTitleHeight(int height){
        if(titleRelative != null){
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleRelative.getLayoutParams();
            lp.height=height;
            titleRelative.requestLayout();
        }
    }

    /**
     * 将标题高度以动画收起到0
     */
    public void setTopTitleHeightAnima(View titleRelative) {
        this.titleRelative = titleRelative;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleRelative.getLayoutParams();
        // Cancelling first keeps an older animator from writing the same height alternately with
        // the new one.
        if(animatorOfTop != null){
            animatorOfTop.cancel();
            animatorOfTop = null;
        }

        // For example, with lp.height at 120 the height steps from 120 down to 0 over 260 ms
        // through setTopTitleHeight.
        animatorOfTop = ObjectAnimator.ofInt(this, "topTitleHeight",  lp.height,0);
        animatorOfTop.setDuration(260);
        animatorOfTop.start();
    }

    public void cannelTopTitleHeightAnima(){
        if(animatorOfTop != null){
            animatorOfTop.cancel();
            animatorOfTop = null;
        }
        // With the view cleared, any later setTopTitleHeight call is ignored.
        titleRelative=null;
    }

    /*********************************下面bottom editbar**********************************************/

    public void setEditBarViewBottomMargin(int bottomMargin){
        // ObjectAnimator calls this by name for the "editBarViewBottomMargin" property, so its
        // name and public access must stay as they are.
        if(editBarView != null){
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) editBarView.getLayoutParams();
            lp.bottomMargin=bottomMargin;
            editBarView.requestLayout();
        }
    }

    public void setEditBarViewBottomMarginAnima(View titleView,int bottomMargin) {
        this.editBarView = titleView;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        if(animatorOfBottom != null){
            animatorOfBottom.cancel();
            animatorOfBottom = null;
        }

        // For example, a current bottomMargin of 0 and a bottomMargin argument of 200 move the
        // bar's margin from 0 to 200 over 260 ms.
        animatorOfBottom = ObjectAnimator.ofInt(this, "editBarViewBottomMargin",  lp.bottomMargin,bottomMargin);
        animatorOfBottom.setDuration(260);
        animatorOfBottom.start();
        Logger2.d("dev02","Fragment_Edit-setEditBarViewBottomMarginAnima-endValue->"+bottomMargin);
    }

    public void cannelEditBarViewBottomMarginAnima(){
        if(animatorOfBottom != null){
            animatorOfBottom.cancel();
            animatorOfBottom = null;
        }
        // Clearing the view makes later setEditBarViewBottomMargin calls do nothing.
        editBarView=null;
    }
}
