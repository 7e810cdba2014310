/*
 * A centered loading image that spins endlessly while the view is attached, with a percentage
 * label drawn above it. Both views are built in code. setLoadingPer hides the label for zero or
 * negative values and otherwise shows "N%".
 */
package com.media.editor.video.template;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratalia.videoplayer.R;

public class LoadingPerView extends RelativeLayout {

    public ImageView loading;
    public TextView hintText;

    public LoadingPerView(Context context) {
        super(context);
        initView();
    }

    public LoadingPerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RotateAnimation animation;

    public void attachWindow(boolean isAttached){
        if (isAttached){
            loading.startAnimation(animation);
        }else {
            loading.clearAnimation();
        }
    }



    public void initView(){
        loading = new ImageView(getContext());
        loading.setImageResource(R.drawable.video_loading);
        LayoutParams loadingParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(CENTER_IN_PARENT);
        // The label is added after the image, so it is drawn on top of it.
        addView(loading,loadingParams);
        hintText = new TextView(getContext());
        hintText.setTextColor(0xffffffff);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
        hintText.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        textParams.addRule(CENTER_IN_PARENT);
        addView(hintText,textParams);
        // Spins about the image's own center, one turn every 700 ms, restarting forever.
        animation = new RotateAnimation(0,361,
                Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(700);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachWindow(true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachWindow(false);
    }

    public void setLoadingPer(int per){
        // Hiding uses alpha, so the label keeps its last text and its layout space.
        if (per<=0){
            if (hintText.getAlpha()!=0){
                hintText.setAlpha(0);
            }
        }else {
            if (hintText.getAlpha()!=1){
                hintText.setAlpha(1);
            }
            hintText.setText(per+"%");
        }
    }


}
