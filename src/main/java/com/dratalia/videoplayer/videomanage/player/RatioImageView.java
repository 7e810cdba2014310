/*
 * Sizes an image view from a stored width:height ratio during measurement instead of from its
 * content. setRatio or setRatioAndFit store the ratio and the mode, and onMeasure reads them on
 * the next layout pass; neither setter requests layout. In the default mode the height follows the
 * given width. In fit mode the box shrinks to fit the available space minus vertical padding. With
 * ratioEnabled false, or either ratio side not positive, standard ImageView measuring applies.
 */
package com.dratalia.videoplayer.videomanage.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import common.widget.text.style.TextStyler;

/**
 * @ClassName: RatioImageView
 * @Description: 自定义图片比例显示视图
 */
public class RatioImageView extends AppCompatImageView {

    public float ratioWidth;
    public float ratioHeight;
    public boolean fitMode = false;
    public int paddingPx;

    public boolean ratioEnabled = true;


    public RatioImageView(Context context) {
        this(context, null);
        initialize(context);
    }


    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initialize(context);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        setScaleType(ScaleType.CENTER_CROP); // pre define center crop.
        // 1dp converted by TextStyler.dpToPx; fit mode removes it twice from the available height.
        paddingPx = TextStyler.dpToPx(context, 1.0);
    }

    /**
     *
     * CENTER_CROP模式手动设置View的大小,会对超出的内容进行裁剪
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!ratioEnabled) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        if (fitMode) {
            int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            int measuredHeight = MeasureSpec.getSize(heightMeasureSpec) - paddingPx * 2;
            // Applies CENTER_CROP on every fit-mode pass, replacing any scale type set earlier.
            setScaleType(ScaleType.CENTER_CROP);
            if (ratioWidth > 0 && ratioHeight > 0) {
                float ratioSize = ratioWidth / ratioHeight;
                float viewSize = MeasureSpec.getSize(widthMeasureSpec) / (float) MeasureSpec.getSize(heightMeasureSpec);
                if (ratioSize != viewSize) {
                    // Example: a 1080x800 spec with 16:9 gives a ratioSize of 1.78, above the
                    // viewSize of 1.35, so the height becomes 1080/1.78 = 607. With 4:3 (1.33) and
                    // 3 px padding, the width becomes 794*1.33 = 1058 at a height of 794. The
                    // comparison uses the unpadded height.
                    if (ratioSize >= viewSize) measuredHeight = (int) (measuredWidth / ratioSize);
                    else measuredWidth = (int) (measuredHeight * ratioSize);
                }
                setMeasuredDimension(measuredWidth, measuredHeight);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            if (ratioWidth > 0 && ratioHeight > 0) {
                float ratioSize = ratioWidth / ratioHeight;
                int widthSize = MeasureSpec.getSize(widthMeasureSpec);
                int heightSize = MeasureSpec.getSize(heightMeasureSpec);
                // Spec modes are ignored: a width of 1080 with 16:9 yields 1080x607 whatever the
                // height spec says. The width is derived from the height only when the width is 0,
                // and both at 0 give 0x0.
                if (widthSize > 0) {
                    heightSize = (int) (widthSize / ratioSize);
                } else if (heightSize > 0) {
                    widthSize = (int) (heightSize * ratioSize);
                }
                setMeasuredDimension(widthSize, heightSize);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }


    /**
     *
     * 通过设置比例实现View的大小
     *
     * @param w
     *            宽度
     * @param h
     *            高度
     */
    public void setRatio(float w, float h) {
        setRatioAndFit(w, h, false);
    }

    /**
     * 是否按比例测量
     */
    public void setRatioEnabled(boolean ratioEnabled) {
        this.ratioEnabled = ratioEnabled;
    }

    /**
     * 设置为 {@link ImageView.ScaleType#FIT_CENTER} 类型。
     */
    public void setFitCenter() {
        // fitMode stays true only until setRatio, or setRatioAndFit with false, overwrites it.
        fitMode = true;
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * Set view's scale size as desired. {@link #setRatio(float, float)} is
     * implemented by this method.
     *
     * @param ratioWidth  view's desired width.
     * @param ratioHeight view's desired height.
     * @param fitFlag     {@code true} to measure in fit mode.
     */
    public void setRatioAndFit(float ratioWidth, float ratioHeight, boolean fitFlag) {
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        this.fitMode = fitFlag;
    }

}
