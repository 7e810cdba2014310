package com.media.editor.video.template.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame of the crop screen: sizes the frame mask and the picture's frame to the largest centred
 * box of the output's width/height ratio that fits in it.
 */
public class ScaleOutFrame extends FrameLayout {
    private View frontView;
    private View imageFrame;
    private float ratio;

    public ScaleOutFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImagePer(View frontView, View imageFrame, float ratio) {
        this.frontView = frontView;
        this.imageFrame = imageFrame;
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (frontView != null && ratio > 0) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = MeasureSpec.getSize(heightMeasureSpec);
            int boxW = w;
            int boxH = (int) (w / ratio);
            if (boxH > h) {
                boxH = h;
                boxW = (int) (h * ratio);
            }
            fit(frontView, boxW, boxH);
            fit(imageFrame, boxW, boxH);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static void fit(View view, int width, int height) {
        if (view == null || !(view.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        params.height = height;
        params.gravity = Gravity.CENTER;
    }
}
