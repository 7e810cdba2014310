/*
 * Draws a time ruler using the scale and scroll state of a shared data controller. Each interval
 * gets a label at its first step and small dots at its other subdivisions. Drawing is clipped half
 * a label width past the end of the content, and onDraw draws only these ticks.
 */
package com.media.editor.simpleEdit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import app.cloud.config.DurationFormatter;
import app.music.frameslide.EditorDrawables;

import com.media.editor.view.frameslide.NewTimeSlideView;

public class NewTimeSlideViewAxis extends NewTimeSlideView {

    public NewTimeSlideViewAxis(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void drawTicks(Canvas canvas) {
        int height = getHeight();
        int startDraw;
        // Ticks left of this x are skipped because they lie off screen.
        int countDraw = scrollX - getDrawStart();
        float delta = dataController.playback.getInterval();
        long duration = dataController.getTotalTime();
        long end = dataController.getTotalWidth();

        Rect dirty = new Rect();

        canvas.save();
        paint.setTextSize(9.0f * density);
        paint.setColor(Color.rgb(100, 100, 100));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int textHeight = (int) (fontMetrics.bottom - fontMetrics.top);
        // x where the content's total time ends.
        startDraw = getDrawStart()+(int)dataController.timeToX(duration);
        Rect text = new Rect();
        paint.getTextBounds("00:00", 0, 5, text);
        // Half the width of "00:00" is added so a label centred on the end still fits, while
        // nothing further right is drawn.
        int clipLength = startDraw+text.width()/2;// 不允许显示发右边
        canvas.clipRect(0, 0,clipLength, height);
        int tickX = getDrawStart();
        long time = 0;
        // Covers the visible width plus an extra eighth, measured from the scroll position.
        while (tickX < getVisibleCount() + countDraw + getDrawStart() + getVisibleCount() / 8) {
            // Each interval is split into subdivisions that are stepWidth apart; the first gets a
            // label and the rest get dots.
            for (int t = 0; t < dataController.playback.getSubdivisions(); t++) {
                // Off-screen or clipped steps still advance x, so later ticks keep their spacing.
                if (tickX < countDraw || tickX >= clipLength) {
                    tickX += dataController.playback.getStepWidth();
                    if (tickX>=getDrawStart()+end)
                        break;
                    continue;
                }
                if (t == 0) {
                    String timeString;
                    if (dataController.playback.getInterval() < 1000) {
                        // Intervals under 1000 are labelled in frames at 25 per step of 1000, e.g.
                        // time = 2000 shows "50f".
                        timeString= 25L*time/1000L+"f";
                    } else
                        timeString = DurationFormatter.format((int) time);
                    paint.getTextBounds(timeString, 0, timeString.length(), dirty);
                    // The label is centred horizontally on the tick and vertically on the view's
                    // middle.
                    canvas.drawText(timeString, tickX - dirty.width() / 2, getHeight() / 2 - dirty.height() / 2 - dirty.top, paint);
                    int minDrawInterval = dirty.width() / 2;

                } else {
                    // Each dot is a square of side 2*density, centred on the tick at half height.
                    tickRect.top = (int) (getHeight() / 2 - density);
                    tickRect.bottom = (int) (getHeight() / 2 + density);
                    tickRect.left = (int) (tickX - density);
                    tickRect.right = (int) (tickX + density);
                    EditorDrawables.blackDot.setBounds(tickRect);
                    EditorDrawables.blackDot.draw(canvas);
                }
                tickX += dataController.playback.getStepWidth();
                if (tickX>=getDrawStart()+end)
                    break;
            }
            // time grows by one interval per outer pass, and drawing stops once it reaches the
            // total time.
            time+=delta;
            if (time>=duration)
                break;
        }

        canvas.restore();
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawTicks(canvas);
    }
}
