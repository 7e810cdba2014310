/*
 * Draws a round cursor that previews the picked color as a thick ring, with four tick marks and
 * two thin outline circles drawn over it. The tick marks and outlines are white or black, chosen
 * by the color's brightness so they stay visible against the ring. onDraw reads the public ARGB
 * and center fields each time it runs. The center starts at -1,-1 and is placed on the first draw.
 * onMeasure forces a 141dp square only when both layout dimensions are wrap_content.
 */
package com.media.editor.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import common.log.Logger2;

/**
 * 色板在画布上选择的指示性交互元素
 */

public class ColorPickerCursorView extends AppCompatImageView {

    public static final String TAG = "ColorPickerCursorView";

    public final Context context;
    public final Paint paint;
    public int centerX = -1;
    public int centerY = -1;
    public int lastX;
    public int lastY;

    public int alpha = 255;
    public int red = 138;
    public int green = 43;
    public int blue = 226;
    public static final int TICK_OFFSET = 10;

    public ColorPickerCursorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Rounds to the nearest pixel: 50dp at density 2.0 gives (int)(100 + 0.5) = 100.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int halfWidth = getWidth() / 2;
        // Both fields at -1 means no position is set yet. Half the width is used for both axes,
        // which is the middle only when the view is square, as the 141dp wrap_content size is.
        if (centerX == -1 && centerY == -1) {
            centerX = halfWidth;
            centerY = halfWidth;
        }
        int circleInnerRadius = dpToPx(context, 50);
        int borderWidth = dpToPx(context, 10);
        int tickRadius = dpToPx(context, 20);
        paint.setARGB(alpha, red, green, blue);
        paint.setStrokeWidth(borderWidth);
        // A stroke is centered on its path, so a radius of inner + 1 + border/2 puts the thick
        // band just outside the inner outline. At density 2 (inner 100, border 20) the radius is
        // 111 and the band spans 101 to 121.
        canvas.drawCircle(centerX, centerY, circleInnerRadius + 1 + borderWidth / 2, paint);
        // Weighted brightness on a 0 to 255 scale. The default 138, 43, 226 gives 41.4 + 25.8 +
        // 22.6 = 89.8, which is below 127.5, so the lines are drawn in white.
        float luminance = 0.3f * red + 0.6f * green + 0.1f * blue;
        Logger2.log(TAG, "luminance "+luminance);
        if (luminance < 255 * 0.5) {
            paint.setARGB(alpha, 255, 255, 255);
        } else {
            paint.setARGB(alpha, 0, 0, 0);
        }
        paint.setStrokeWidth(2);
        // Ticks start TICK_OFFSET raw pixels (not dp) from the center and end at tickRadius, so
        // the center point itself stays open.
        canvas.drawLine(centerX, centerY + TICK_OFFSET, centerX, centerY + tickRadius, paint);
        canvas.drawLine(centerX, centerY - TICK_OFFSET, centerX, centerY - tickRadius, paint);
        canvas.drawLine(centerX + TICK_OFFSET, centerY, centerX + tickRadius, centerY, paint);
        canvas.drawLine(centerX - TICK_OFFSET, centerY, centerX - tickRadius, centerY, paint);
        canvas.drawCircle(centerX, centerY, circleInnerRadius, paint);
        canvas.drawCircle(centerX, centerY, circleInnerRadius + borderWidth, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthPixels = dpToPx(context, 141);
        int heightPixels = dpToPx(context, 141);
        // super.onMeasure has already set a size. It is replaced only when both width and height
        // are wrap_content, so a fixed or match_parent size in either dimension keeps the measured
        // spec.
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(widthPixels, heightPixels);
        }
    }
}
