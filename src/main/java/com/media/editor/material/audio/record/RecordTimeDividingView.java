/*
 * Draws a time ruler: tick marks spaced unitWidth pixels apart, a long tick on every fifth unit
 * and a time label on every tenth, kept between padding and contentEnd. Callers must set
 * unitWidth, then size the view through setContentWidth and bound the ticks through
 * setContentFinalWidth. onSizeChanged fixes the vertical tick positions from the view height, and
 * onDraw redraws only the units visible at the current scroll offset.
 */
package com.media.editor.material.audio.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.cloud.config.DurationFormatter;
import common.log.Logger2;

import com.media.editor.Course.Tools;

public class RecordTimeDividingView extends View {
    public float     strokeWidth;
    public float     shortTickLength;
    public float     longTickLength;
    public int       margin;
    public float     baseline;
    public float     shortTickTop;
    public float     longTickTop;
    public Paint     linePaint;
    public Paint     textPaint;

    public float     contentWidth;
    public float contentEnd;

    public int       padding;
    public int       extraWidth;
    /**
     * Pixel distance between two neighbouring ticks; each unit is labelled as pos times 100 in the
     * formatter.
     */
    public float unitWidth;

    public RecordTimeDividingView(Context context) {
        super(context);
        linePaint = new Paint();
        textPaint = new Paint();
        init(context);
    }

    public RecordTimeDividingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint = new Paint();
        textPaint = new Paint();
        init(context);
    }

    private void init(Context context) {
        strokeWidth = Tools.dpToPixels(context, 0.5f);
        // Padding is half of the stroke width times 100, truncated: a 1.5 px stroke gives 150, so
        // padding is 75 px.
        int i = (int) (strokeWidth * 100);
        padding = i/2;
        shortTickLength = Tools.dpToPixels(context, 4.0f);
        longTickLength = Tools.dpToPixels(context, 6.0f);
        margin = Tools.dpToPixels(context, 2.0f);
        linePaint.setColor(0x33FFFFFF);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setAntiAlias(true);
        textPaint.setColor(0x7FEDEDED);
        textPaint.setTextSize(Tools.dpToPixels(context, 10.0f));
        textPaint.setAntiAlias(true);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float scrollX = getScrollX();
        // Only visible units are walked. With unitWidth 10 and scrollX 235, the loop starts at
        // unit 23 with x = 230 + padding and ends one unit past the right edge.
        int startPos = (int) (scrollX / unitWidth);
        float firstPos = startPos*unitWidth;
        firstPos = firstPos + padding;
        int endPos = (int) ((scrollX + getWidth()) / unitWidth + 1);
        int pos = startPos;
        Rect r = new Rect();
        while (pos <= endPos) {
            //判断 是否 会越过 左右边界
            if (firstPos<padding||firstPos>contentEnd){
                firstPos = firstPos + unitWidth;
                pos++;
                continue;
            }
            if (pos%5==0){
                canvas.drawLine(firstPos, longTickTop, firstPos, baseline, linePaint);
                // 每 10 个单位绘制一个时间标签
                if (pos%10==0){
                    String s = DurationFormatter.format(pos * 100);
                    textPaint.getTextBounds(s, 0, s.length(), r);
                    // The label is centred on the tick and placed just below the top of the view.
                    canvas.drawText(s, firstPos - r.width() / 2, r.height() + 3, textPaint);
                }
            } else {
                canvas.drawLine(firstPos, shortTickTop, firstPos, baseline, linePaint);
            }
            firstPos = firstPos + unitWidth;
            pos++;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Ticks grow upward from a baseline margin pixels above the bottom, with long and short
        // ticks ending at the same baseline.
        baseline = h - margin;
        longTickTop = h - longTickLength - margin;
        shortTickTop = h - shortTickLength - margin;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setContentFinalWidth(int width_final) {
        Logger2.d("wjw02","RecordTimeDividingView-setContentFinalWidth-width_final->"+width_final);
        // Ticks are drawn up to width_final plus the left padding.
        contentEnd = width_final + padding;
    }

    public void setContentWidth(int width){
        // The view is widened by padding on both sides plus extraWidth; the cast means the parent
        // must be a RelativeLayout.
        int totalWidth = width + padding * 2+extraWidth;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.width = totalWidth;
        requestLayout();
    }

    public void setContentWidth__old(int width) {
        contentWidth = width;
        // Sets both the tick limit and the view width in a single call, with the limit at 2.5
        // paddings beyond the content width.
        contentEnd = contentWidth + padding * 2.5F + extraWidth;
        int i = width + padding * 2+extraWidth;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.width = i;
        requestLayout();
    }
}
