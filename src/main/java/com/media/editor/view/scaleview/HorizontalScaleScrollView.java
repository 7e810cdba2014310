/*
 * Horizontal ruler that turns touch drags into Scroller offsets and maps the Scroller's final X
 * back to a selected value on every draw. A down event stops any running scroll, and each move
 * step scrolls by the finger delta. A move step can instead snap onto the default-position value
 * when within two units of it, and it stops at min or max. Lifting the finger clamps the value and
 * sets the Scroller's final X to that value's exact tick. notifyScroll reports the value and the
 * last touch phase to both listeners on every draw.
 */
package com.media.editor.view.scaleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import app.cloud.config.DensityUtil;

import com.media.editor.MediaApplication;

import java.util.List;

public class HorizontalScaleScrollView extends BaseScaleView {

    public String tag = "HorizontalScaleScrollView";

    public HorizontalScaleScrollView(Context context) {
        super(context);
    }
    /**
     * Last touch phase passed to the touch listener: 0 on down, 2 on move, 1 on up.
     */
    public int touchAction;
    /**
     * 默认位置对应的吸附刻度
     *
     * @return 吸附刻度值，无默认位置时为-1
     */
    private int getShaddingIndex() {
        int shaddingValue = -1;
        if (defaultPos == DEFAULT_POS.defaultLeft) {
            shaddingValue = min;
        } else if (defaultPos == DEFAULT_POS.defaultMid) {
            shaddingValue = (max - min) / 2;
        } else if (defaultPos == DEFAULT_POS.defaultRight) {
            shaddingValue = max;
        }
        return shaddingValue;
    }

    @Override
    public void updateLayout() {
        // One scaleUnit of width per value, sized to the content, not the screen.
        contentWidth = (max - min) * scaleUnit;
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(this.contentWidth, this.viewHeight);
        setLayoutParams(layoutParams);
    }

    @Override
    public int getCountPer() {
        return countPer;
    }

    public int getCountScale() {
        return scale;
    }

    @Override
    public int getMax() {
        return max;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is capped at viewHeight whatever the parent offers, while the width measure
        // is kept.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        // Half the visible width in units, e.g. 1080 px / 15 = 72, half is 36, so value 36 sits
        // mid-view at offset zero.
        anchorScale = (width/scaleUnit)/2 + min;
        centerScale = width/scaleUnit/2 + min;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Positive distance (finger moving left) increases the scroll offset and so the value.
        int ex = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                fromUser=true;
                touchAction=0;
                //如果移动未完成，就中断移动，当作新的移动开始
                if (scroller != null && !scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastTouchX = ex;
                return true;
            case MotionEvent.ACTION_MOVE:
                touchAction=2;
                int distance = lastTouchX - ex;
                //限制滑动边界
                if ((scale - anchorScale) < 0) {
                    // At or below min while still moving toward lower values, the event goes to
                    // the default handler and nothing scrolls.
                    if (scale <= min && distance <= 0){
                        return super.onTouchEvent(event);
                    }
                } else if ((scale - anchorScale) > 0) {
                    if (scale >= max && distance >= 0){
                        return super.onTouchEvent(event);
                    }
                }
                if (distance < 0) {
                    int sheddingValue = getShaddingIndex();
                    // Snap: e.g. snap value 50, scale 52, unit 15 gives distance -30, moving
                    // exactly onto 50. lastTouchX is left as is, so the next step still measures
                    // from the earlier touch point.
                    if (scale > sheddingValue && (scale - sheddingValue) <= 2) {
                        distance = scaleUnit * (sheddingValue - scale);
                        scale = sheddingValue;
                        anchorScale = sheddingValue;
                        smoothScrollBy(distance, 0);
                        postInvalidate();
                        return true;
                    }
                } else if (distance > 0){
                    int sheddingValue = getShaddingIndex();
                    if (scale < sheddingValue && (sheddingValue - scale) <= 2) {
                        distance = scaleUnit * (sheddingValue - scale);
                        scale = sheddingValue;
                        anchorScale = sheddingValue;
                        smoothScrollBy(distance, 0);
                        postInvalidate();
                        return true;
                    }
                }
                smoothScrollBy(distance, 0);
                lastTouchX = ex;
                postInvalidate();
                // The value from the last draw becomes the reference for the next step's bound
                // check.
                anchorScale = scale;
                return true;
            case MotionEvent.ACTION_UP:
                touchAction=1;
                int gap;
                if (scale < min) {
                    scale = min;
                }
                if (scale > max) {
                    scale = max;
                }
                // Inverts the mapping in notifyScroll: value 40 with centerScale 36 and unit 15
                // gives final X 60, so the ruler settles exactly on that tick.
                gap = scaleUnit * (scale - centerScale);

                scroller.setFinalX(gap);
                postInvalidate();

                return true;
        }
        return super.onTouchEvent(event);
    }

    public void setIsFromUser(boolean isFromUser){
        this.fromUser = isFromUser;
    }

    @Override
    public void setSpeedBar(List<String> labels) {
        this.labels = labels;
        hasSpeedBar = true;
    }

    public HorizontalScaleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

      @Override
    public void drawScale(Canvas canvas, Paint paint, Paint textPaint) {

        int textPx = DensityUtil.dip2px(MediaApplication.getAppContext(),13);
        int textOffsettPx= DensityUtil.dip2px(MediaApplication.getAppContext(),16);
        int textStrokeWidth=  DensityUtil.dip2px(MediaApplication.getAppContext(),2);
        paint.setTextSize(textPx);

        // Ticks are drawn every two units (itemWidth), and every item-th drawn tick is major, so
        // with countPer 10 a major tick falls every 10 values. countPer must be at least 2, or
        // item is 0 and the modulo divides by zero.
        int item=countPer/2;
        int itemWidth=scaleUnit*2;

        // i counts drawn ticks, each standing for value i*2, so the loop stops near max/2.
        for (int i = 0; i <= max/2 - min; i++) {
            if (i%item==0) {
                paint.setColor(0xffffffff);
                float startX = i * itemWidth;
                float startY = this.viewHeight - majorTickOffset;
                float endX = startX;
                float endY = startY - majorTickLength;
                canvas.drawLine(startX, startY, endX, endY, paint);
                //画刻度数字
                if (this.hasSpeedBar) {
                    // One label per major tick; labels beyond the list are simply not drawn.
                    int labelindex = i/item;
                    if (labelindex >= 0 && labelindex < labels.size()) {
                        // A label turns fully white when its value i*2 is within one unit of the
                        // current scale, and its color is reset after drawing.
                        if (Math.abs(i*2 - scale) < 2){
                            textPaint.setColor(Color.WHITE);
                        }
                        String label = labels.get(labelindex);
                        // Subtracting half the text width centers the label on the tick; its
                        // baseline sits 16 dp from the top.
                        canvas.drawText(label, startX - textPaint.measureText(label) / 2, textOffsettPx, textPaint);
                        textPaint.setColor(0x80ffffff);
                    }
                } else if ((defaultPos == DEFAULT_POS.defaultLeft && i == min) || (defaultPos == DEFAULT_POS.defaultMid && i == (max/2 - min) / 2)
                        || (defaultPos == DEFAULT_POS.defaultRight && i == max/2)) {
                    paint.setStrokeWidth(2*density);
                    paint.setColor(0x77ffffff);
                    float cx = startX;
                    float cy = startY - majorTickLength - density*7;
                    float radius = density;
                    canvas.drawCircle(cx, cy, radius, paint);
                    // The stroke is brought back down after the dot so the following ticks use the
                    // thinner width.
                    paint.setStrokeWidth(density);

                }
            } else {
                //画笔颜色改为浅灰色
                paint.setColor(0x80ffffff);
                float startX = i * itemWidth;
                float startY = this.viewHeight - minorTickOffset;
                float endX = startX;
                float endY = startY - this.minorTickLength;
                canvas.drawLine(startX, startY, endX, endY, paint);
            }
        }
    }

    @Override
    public void notifyScroll(Canvas canvas, Paint paint) {
        paint.setColor(0xff0087ff);

        // Value = rounded final X in units plus the center value, e.g. rint(60 / 15) + 36 + 0 =
        // 40. Listeners are called on every draw, not only when the value changes.
        scale = (int) Math.rint((double)scroller.getFinalX()/scaleUnit) + width/scaleUnit/2 + min;
        if (scrollListener != null) {
            scrollListener.onScroll(scale, fromUser);
        }
        if (scrollTouchListener != null) {
            scrollTouchListener.onScrollTouch(scale, fromUser, touchAction);
        }
    }

    @Override
    public void setDefaultPosition(DEFAULT_POS defaultPos, int defaultScale) {
        // Out-of-range values are ignored, and then defaultPos is left unchanged too.
        if (defaultScale < min || defaultScale > max) {
            return;
        }
        this.defaultPos = defaultPos;
        this.fromUser = false;
        // The scroll is relative to the current value, e.g. from 36 to 50 with unit 15 it scrolls
        // 210 px.
        smoothScrollBy((defaultScale - scale) * scaleUnit, 0);
        postInvalidate();
    }

    public HorizontalScaleScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
