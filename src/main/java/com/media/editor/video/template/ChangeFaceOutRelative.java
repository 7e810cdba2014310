/*
 * Sizes coverView to the largest box with the width-to-height ratio per_wh_show that fits this
 * layout, centers it, and makes textEditStartImage the same size. setImagePer supplies the views
 * and ratio and forces a recompute. onMeasure rewrites the children's layout params only when the
 * measured size changes, and before super.onMeasure measures them.
 */
package com.media.editor.video.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import common.log.DebugLog;

public class ChangeFaceOutRelative extends RelativeLayout {
    public ChangeFaceOutRelative(Context context) {
        super(context);
        init();
    }

    private void init(){


    }

    public View coverView;
    public View textEditStartImage;
    public float per_wh_show;

    public void setImagePer(View coverView, View textEditStartImage, float per_wh_show){
        this.coverView = coverView;
        this.textEditStartImage = textEditStartImage;
        this.per_wh_show = per_wh_show;
        // A layout already measured at its size measures the new views again.
        w_last = -3;
        requestLayout();
    }

    public ChangeFaceOutRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * -3 is never a measured size, so the first onMeasure, and the first after setImagePer, always
     * computes.
     */
    public int w_last = -3;
    /**
     * Paired with w_last: a change in either dimension triggers a recompute.
     */
    public int h_last = -3;
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w_current = MeasureSpec.getSize(widthMeasureSpec);
        int h_current = MeasureSpec.getSize(heightMeasureSpec);
        // Recomputes only when the size changes or after setImagePer, because it rewrites the
        // children's layout params.
        if (w_last == w_current&&h_last==h_current){
            //不需要计算
        }else {
            w_last = w_current;
            h_last = h_current;
            countChildSize(w_last,h_last);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * For example, a ratio of 1.78 in a 1080x1920 layout (ratio 0.5625) is width-led, giving
     * 1080x607. A ratio of 1.33 in a 1920x1080 layout (ratio 1.78) is height-led, giving
     * 1440x1080.
     */
    public void countChildSize(int w,int h){
        if(null == coverView){
            return;
        }
        float w_real = w;
        float h_real = h;
        // The params are changed in place. This only works if coverView is a RelativeLayout child;
        // the super.onMeasure call that follows picks up the new values.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
        if (per_wh_show>(w_real/h_real)){//宽为主
            layoutParams.width = w;
            layoutParams.height = (int) (w_real/per_wh_show);
        }else {//高为主
            layoutParams.height = h;
            layoutParams.width = (int) (h_real*per_wh_show);
        }
        DebugLog.debug("tqr02","ChangeFaceOutRelative-onSizeChanged-w->"+w+"-h->"+h);
        DebugLog.debug("tqr02","ChangeFaceOutRelative-onSizeChanged-width_show->"+layoutParams.width+"-height_show->"+layoutParams.height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        //蒙版强制跟随图片
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) textEditStartImage.getLayoutParams();
        textParams.width = layoutParams.width;
        textParams.height = layoutParams.height;
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);

    }



    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }



}
