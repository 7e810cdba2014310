/*
 * Draws an ImageView clipped to a rounded rectangle whose corner radius comes from the rv_radius
 * layout attribute. onDraw builds the clip path lazily through updateClipPath and caches it with
 * the size it was built for, so the path is rebuilt only when the view's width or height changes.
 * A radius of zero, or an exception while drawing, falls back to the plain ImageView drawing.
 */
package com.badlogic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dratalia.videoplayer.R;

public class RoundView extends ImageView {
    /**
     * Set on the canvas only for the clipped draw, asking for bitmap filtering and anti-aliasing.
     */
    public PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG
            | Paint.ANTI_ALIAS_FLAG);//抗锯齿
    public int cornerRadius;
    public Path clipPath;
    /**
     * Size the cached clipPath was built for; starting at 0 means a 0x0 view never gets a path and
     * draws unclipped.
     */
    public int lastWidth=0;
    public int lastHeight=0;

    public RoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.rv_RoundView, defStyleAttr, 0);

        // Defaults to 0 when the attribute is absent, which turns clipping off in onDraw.
        cornerRadius = a.getDimensionPixelSize(R.styleable.rv_RoundView_rv_radius, 0);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            if (cornerRadius > 0) {
                if (clipPath == null) {
                    if (getWidth() != lastWidth || getHeight() != lastHeight) {
                        updateClipPath();
                    }
                } else if (getWidth() != lastWidth || getHeight() != lastHeight) {
                    updateClipPath();
                }
                if (clipPath != null) {
                    // The save/restore pair keeps the clip limited to this one draw of the image.
                    canvas.save();
                    canvas.setDrawFilter(drawFilter);
                    canvas.clipPath(clipPath);
                    super.onDraw(canvas);
                    canvas.restore();
                }else {
                    super.onDraw(canvas);
                }
            }else{
                super.onDraw(canvas);
            }
        } catch (Exception e){
            try {
                super.onDraw(canvas);
            }catch (Exception e1){
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    private void updateClipPath(){
        lastWidth = getWidth();
        lastHeight =getHeight();
        clipPath = new Path();
        clipPath.addRoundRect(0, 0, lastWidth, lastHeight, cornerRadius, cornerRadius, Path.Direction.CW);
    }
}
