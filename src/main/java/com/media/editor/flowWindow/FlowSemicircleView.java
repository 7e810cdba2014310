/*
 * Draws a filled circle centred on the view's bottom-right corner, so only a quarter of it falls
 * inside the bounds. The radius is the shorter measured side, minus expandLength while not
 * extended. setExtend switches between the two sizes, redraws, and gives a 40 ms vibration when
 * extending.
 */
package com.media.editor.flowWindow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.media.editor.R;

/**
 * 右侧下滑展开的半圆
 */

public class FlowSemicircleView extends View {

    public int color;
    public Paint paint;
    public int radius;
    public int expandLength;
    public Vibrator vibrator;

    public boolean extended;

    public FlowSemicircleView(Context context) {
        this(context, null);
    }

    public FlowSemicircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowSemicircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.FlowSemicircleView,
                defStyleAttr, 0);
        color = typedArray.getColor(R.styleable.FlowSemicircleView_semicircleColor, Color.RED);
        // Read in pixels and truncated to an int; with the default of 0, both states draw at the
        // same size.
        expandLength = (int) typedArray.getDimension(R.styleable.FlowSemicircleView_expandLength, 0.0f);
        typedArray.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.translate(getWidth(), getHeight());
        // For a 200 by 150 view with expandLength 30, the radius is 150 when extended and 120
        // otherwise; a radius of 0 or less draws nothing.
        final int len = radius - (extended ? 0 : expandLength);
        canvas.drawCircle(0, 0, len, paint);
        canvas.translate(0, 0);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        radius = Math.min(getMeasuredWidth(), getMeasuredHeight());
    }

    public void setExtend(boolean extend) {
        extended = extend;
        invalidate();
        if (extend) {
            vibrator.vibrate(40);
        }
    }
}
