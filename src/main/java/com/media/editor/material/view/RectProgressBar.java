package com.media.editor.material.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Export progress drawn along the outline of the view, clockwise from the top-left corner.
 */
public class RectProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public RectProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#FFE14B3C"));
        paint.setStrokeWidth(6f * context.getResources().getDisplayMetrics().density);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void reset() {
        setProgress(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float length = (w + h) * 2 * progress / 100f;
        float[] edges = {w, h, w, h};
        float x = 0;
        float y = 0;
        for (int i = 0; i < 4 && length > 0; i++) {
            float step = Math.min(length, edges[i]);
            float nx = x + (i == 0 ? step : i == 2 ? -step : 0);
            float ny = y + (i == 1 ? step : i == 3 ? -step : 0);
            canvas.drawLine(x, y, nx, ny, paint);
            x = nx;
            y = ny;
            length -= step;
        }
    }
}
