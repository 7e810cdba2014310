/*
 * Fills its bounds with a single rounded rectangle in one color, with an optional alpha override.
 * The corner radius is read in one of three ways: a negative value gives half the height (a pill
 * shape), a non-negative value is pixels, and in percent mode it is a percentage of half the
 * height. The setters skip work when the value is unchanged and can redraw or not. update sets all
 * three values and then redraws at most once.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;

public class RoundRectDrawable extends Drawable {

    public static final int DEFAULT_COLOR = Color.parseColor("#ffffff");

    public int color;
    public int radius = -1; // 默认 取值高度一半
    /**
     * -1 means no override. draw applies this only when it is in 0..254, so -1 and 255 both leave
     * the color's own alpha in place.
     */
    public int alpha = -1;
    /**
     * When true, radius is read as a percentage of half the height and not as pixels.
     */
    public boolean percentMode;

    public RoundRectDrawable() {
        this(DEFAULT_COLOR);
    }

    public RoundRectDrawable(int color){
        this.color = color;
    }

    /**
     * The constructor clamps alpha into 0..255 and, in percent mode, caps the radius at 100;
     * setAlphaValue and setRadiusValue do no such clamping.
     */
    public RoundRectDrawable(int color, int alpha, @IntRange(from = 0, to = 100) int percentRadius,boolean percentMode){
        this.color = color;
        if(alpha<0){
            alpha = 0;
        }else if(alpha>255){
            alpha = 255;
        }
        this.alpha = alpha;
        this.radius = percentRadius;
        this.percentMode = percentMode;
        if(percentMode){
            if(percentRadius>100){
                this.radius = 100;
            }
        }
    }

    /**
     * Returns early when the color is unchanged, so an unchanged value never triggers a redraw
     * even when invalide is true.
     */
    public void setColorValue(int color,boolean invalide){
        if(this.color==color){
            return;
        }
        this.color = color;
        if(invalide){
            invalidateSelf();
        }
    }

    public void setColor(int color) {
        setColorValue(color,true);
    }

    /**
     * Also reached through the Drawable setAlpha override, which always asks for a redraw.
     */
    public void setAlphaValue(int alpha,boolean invalide) {
        if(this.alpha==alpha){
            return;
        }
        this.alpha = alpha;
        if(invalide) {
            invalidateSelf();
        }
    }

    public void setRadius(int radius){
        setRadiusValue(radius,true);
    }
    public void setRadiusValue(int radius,boolean invalide) {
        if(this.radius==radius){
            return;
        }
        this.radius = radius;
        if(invalide) {
            invalidateSelf();
        }
    }

    public void refresh(){
        invalidateSelf();
    }

    @Override
    public void setAlpha(int i) {
        setAlphaValue(i, true);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    /**
     * Sets all three values without a redraw, then redraws once if refresh is true, so batching
     * avoids up to three separate invalidations.
     */
    public void update(int color,int radius,int alpha,boolean refresh){
        this.setColorValue(color, false);
        this.setRadiusValue(radius,false);
        this.setAlphaValue(alpha,false);
        if(refresh) {
            this.invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        float maxWidth = bounds.width()*1f;
        float maxHeight = bounds.height()*1f;
        // A negative radius (the -1 default) falls back to half the height, e.g. a 40 px tall
        // bounds gets 20 px corners.
        float radius = this.radius>=0?this.radius:maxHeight/2;
        if(this.percentMode){
            // Percent mode replaces the value above: radius 50 on an 80 px tall bounds gives 50 *
            // 80 / 2 / 100 = 20 px.
            radius = this.radius*maxHeight*1f/2/100;
        }
        final Paint mBackgroundPaint = new Paint();
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setAntiAlias(true);
        // 设置背景色
        final RectF mBackgroundBounds = new RectF(bounds);

        mBackgroundPaint.setColor(this.color);
        if(this.alpha>=0 && this.alpha<255){
            mBackgroundPaint.setAlpha(this.alpha);
        }
        canvas.drawRoundRect(mBackgroundBounds, radius, radius, mBackgroundPaint);

    }
}
