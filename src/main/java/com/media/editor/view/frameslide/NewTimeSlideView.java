/*
 * Draws the time ruler under the timeline. It stores scrollX from scroll callbacks and redraws
 * ticks from the shared DataController's scale. drawTicks walks x from the draw start one tick
 * spacing at a time and advances time by one label interval per group of ticks. It draws a label
 * on the first tick of each group and a dot on the others, clipped to just past the end of the
 * timeline.
 */
package com.media.editor.view.frameslide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import app.cloud.config.DurationFormatter;
import app.editor.ui.GestureListener;
import app.music.frameslide.DataController;
import app.music.frameslide.EditorDrawables;

import com.media.editor.fragment.Fragment_FrameSlide;

/**
 * 时间刻度尺视图。
 *
 */
public class NewTimeSlideView extends LinearLayout implements GestureListener {
    /**
     * Must be set before the first draw, since drawTicks reads it throughout.
     */
    public DataController dataController;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float density = this.getContext().getResources().getDisplayMetrics().density;
    public long mark = 0;
    public int scrollX;
    /**
     * Reused for each dot's bounds.
     */
    public Rect tickRect = new Rect();
    /**
     * 0 means not fetched yet; once nonzero, the value is kept and later controller changes are
     * not read.
     */
    public int visibleCountCache = 0;
    public boolean simpleMode = false;

    @Override
    public void onSlideScrollChanged(int scrollX, int scrollY, int maxScrollY) {
        // Each scroll stores the new offset and redraws the ruler.
        this.scrollX = scrollX;
        invalidate();
    }

    @Override
    public void onPointerDown(MotionEvent event) {

    }

    @Override
    public void onPointerMove(MotionEvent event) {

    }

    @Override
    public void onPointerUp(MotionEvent event) {

    }

    public NewTimeSlideView(Context context) {
        super(context);
    }

    public NewTimeSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewTimeSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public void setDataController(DataController dataController) {
        this.dataController = dataController;
    }

    public void setFrameSlide(Fragment_FrameSlide frameSlideFragment){
    }

    public void setSimpleMode(boolean simpleMode) {
        this.simpleMode = simpleMode;
    }

    /**
     * 获取绘制开始位置
     *
     * @return
     */
    public int getDrawStart() {
        return dataController.getDrawStart();
    }

    public int getVisibleCount() {
        if (visibleCountCache == 0) {
            visibleCountCache = dataController.getVisibleCount();
        }
        return visibleCountCache;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onDraw(Canvas canvas) {
        // Draws nothing in the layout editor preview.
        if (isInEditMode()) {
            return;
        }

        paint.setColor(Color.rgb(0x1a, 0x1a, 0x1a));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        drawTicks(canvas);
    }

    /**
     * 刻度和数字
     *
     * @param canvas
     */
    public void drawTicks(Canvas canvas) {

        int ph = getHeight();
        // Left edge of the visible range, in the same coordinates as tickX.
        int startX = scrollX - getDrawStart();
        float frameDuration = dataController.scale.getLabelInterval();
        long filePos = dataController.getTotalDuration();
        long third = dataController.getTotalWidth();

        Rect r = new Rect();
        canvas.save();

        paint.setTextSize(11 * density);
        paint.setColor(Color.rgb(100, 100, 100));

        Paint.FontMetrics fm = paint.getFontMetrics();

        float textHeight = fm.bottom - fm.top;

        long time = 0;

        paint.getTextBounds("00:00", 0, 5, r);

        // The clip reaches the last time's pixel plus half the width of "00:00", so the final
        // label is not cut in half.
        int textLeft = getDrawStart() + (int) dataController.timeToWidth(filePos);
        int maskWidth = (textLeft + r.width() / 2);
        canvas.clipRect(0, 0, maskWidth, ph);

        int tickX = getDrawStart();
        // Walks one visible width past startX, plus an eighth more.
        while (tickX < getVisibleCount() + startX + getDrawStart() + getVisibleCount() / 8) {
            // 绘制刻度
            for (int j = 0; j < dataController.scale.getTicksPerLabel(); j++) {
                // Only ticks between the visible left edge and the clip edge are drawn.
                if (tickX >= startX && tickX < maskWidth) {
                    if (j == 0) { // 绘制时间文字
                        String text;
                        // Intervals under 1000 are labelled as 25 * time / 1000 with an "f"
                        // suffix; for example, time 2000 gives "50f".
                        if (dataController.scale.getLabelInterval() < 1000) {
                            text = 25L * time / 1000L + "f";
                        } else {
                            text = DurationFormatter.format((int) time);
                        }

                        paint.getTextBounds(text, 0, text.length(), r);
                        // The label is centred on tickX horizontally and on the view's middle
                        // vertically.
                        canvas.drawText(text, tickX - r.width() / 2, ph / 2 - r.height() / 2 - r.top, paint);
                        int textWidth = r.width() / 2;
                    } else {
                        // 绘制刻度点
                        tickRect.top = (int) (ph / 2 - density);
                        float centerY = ph / 2;
                        tickRect.bottom = (int) (centerY + density);
                        tickRect.left = (int) (tickX - density);
                        tickRect.right = (int) (tickX + density);

                        EditorDrawables.blackDot.setBounds(tickRect);
                        EditorDrawables.blackDot.draw(canvas);
                    }
                }
                tickX = (int) (tickX + dataController.scale.getTickSpacing());
                // Reaching the timeline's total width ends only this group; the time still
                // advances below.
                if (tickX >= getDrawStart() + third) {//超过最大位置
                    break;
                }
            }
            time = (long) (time + frameDuration);
            // The walk stops once the label time reaches the total duration.
            if (time >= filePos) {
                break;
            }
        }

        canvas.restore();
    }
}
