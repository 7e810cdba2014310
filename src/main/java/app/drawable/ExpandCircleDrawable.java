/*
 * Draws a circle that grows with a progress value and fades as it grows, and can turn into a pair
 * of half-discs. Callers move it with setProgress, which forces a redraw. draw then works out an
 * outer radius from the bounds width and progress, and a fixed inner radius at three quarters of
 * half the width. While the outer radius is at most half the width, only a front-colored disc is
 * drawn. Past that, a back-colored disc fills the bounds and the front color is drawn over it
 * either as a full inner disc or as one large and one small half-disc.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class ExpandCircleDrawable extends Drawable {

    /**
     * Fraction of half the bounds width used as the inner radius: a 200 px wide drawable gets an
     * inner radius of 75 px.
     */
    public static final float ARC_SCALE = 0.75f;

    public static final int WHITE = Color.parseColor("#ffffff");
    public static final int BLACK = Color.parseColor("#000000");

    public int frontColor;
    public int backColor;
    /**
     * Scales the outer radius against half the width, so values above 1 push it past the edge and
     * select the background-plus-front branch of draw.
     */
    public float progress;
    /**
     * When progress equals this value, draw makes every fill fully transparent (if alphaEnabled is
     * set); unlike setProgress, setStartProgress does not trigger a redraw.
     */
    public float startProgress;
    public boolean alphaEnabled;
    public boolean arcLeft;
    public boolean arcRight;

    public ExpandCircleDrawable() {
        this(WHITE, BLACK, false, false);
    }

    public ExpandCircleDrawable(int frontColor, int backColor, boolean arcLeft, boolean arcRight){
        this.frontColor = frontColor;
        this.backColor= backColor;
        this.arcLeft = arcLeft;
        this.arcRight = arcRight;
        // Progress and startProgress both start at 1, so until setProgress moves progress away,
        // draw produces fully transparent fills.
        this.progress = 1;
        this.startProgress = 1;
        this.alphaEnabled = true;
    }

    public void setAlphaEnabled(boolean alphaEnabled) {
        this.alphaEnabled = alphaEnabled;
    }

    public void setStartProgress(float startProgress) {
        this.startProgress = startProgress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        int maxSize = bounds.width();
        float halfSize = maxSize / 2f;
        float radius1 = maxSize / 2f * ARC_SCALE;
        // The half width here is integer division, so an odd width of 101 gives 50 * progress
        // rather than 50.5 * progress.
        float radius2 = maxSize /2 * progress;

        Paint pa = new Paint();
        pa.setStyle(Paint.Style.FILL);
        pa.setAntiAlias(true);

        // Fade grows with progress, e.g. progress 0.5 gives (1 - 0.5) * 255 = 127.5, cast to 127;
        // progress 1.2 gives a negative value that is clamped to 0 below.
        int alpha = (int) ((1 - 1f * progress) * 255);
        if(alpha < 0){
            alpha = 0;
        }

        if(this.progress==this.startProgress){
            alpha = 0;
        }

        // 圆长度在一半之下
        if(radius2<=halfSize){
            // Width 200 and progress 0.5 land here: outer radius 50 is within the half width of
            // 100, so only a front disc of radius 50 is drawn.
            pa.setColor(frontColor);
            applyAlpha(pa, alpha);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius2, pa);
        } else {  // 圆长度大于一半
            // 画背景色底图
            pa.setColor(backColor);
            applyAlpha(pa, alpha);
            // The radius is capped at half the width, so the back disc never spills past the
            // bounds however large progress gets.
            canvas.drawCircle(bounds.centerX(),bounds.centerY(), radius2>halfSize?halfSize:radius2,pa);

            // With a FILL paint and useCenter false, each drawArc fills a half-disc. Starting at
            // 90 degrees and sweeping 180 covers the left half with the large outer radius;
            // starting at 270 covers the right half with the smaller inner radius.
            if(arcLeft){
                pa.setColor(frontColor);
                applyAlpha(pa, alpha);

                RectF oval3 = new RectF();  //RectF对象
                oval3.set(bounds.centerX()-radius2,bounds.centerY()-radius2,bounds.centerX()+radius2,bounds.centerY()+radius2);  //设置椭圆圆与范围
                canvas.drawArc(oval3,90,180,false,pa);  //绘制指定范围的圆弧

                RectF oval4 = new RectF();  //RectF对象
                oval4.set(bounds.centerX()-radius1,bounds.centerY()-radius1,bounds.centerX()+radius1,bounds.centerY()+radius1);  //设置椭圆圆与范围
                canvas.drawArc(oval4,270,180,false,pa);  //绘制指定范围的圆弧
            }else if(arcRight){
                pa.setColor(frontColor);
                applyAlpha(pa, alpha);
                RectF oval3 = new RectF();  //RectF对象
                oval3.set(bounds.centerX()-radius2,bounds.centerY()-radius2,bounds.centerX()+radius2,bounds.centerY()+radius2);  //设置椭圆圆与范围
                // Mirror of the arcLeft case: the large outer half-disc sits on the right and the
                // smaller inner half-disc on the left.
                canvas.drawArc(oval3,270,180,false,pa);  //绘制指定范围的圆弧

                RectF oval4 = new RectF();  //RectF对象
                oval4.set(bounds.centerX()-radius1,bounds.centerY()-radius1,bounds.centerX()+radius1,bounds.centerY()+radius1);  //设置椭圆圆与范围
                canvas.drawArc(oval4,90,180,false,pa);  //绘制指定范围的圆弧
            } else {
                pa.setColor(frontColor);
                applyAlpha(pa, alpha);
                // With no arcs, the front color becomes a full disc at the fixed inner radius,
                // centred on the back disc.
                canvas.drawCircle(bounds.centerX(),bounds.centerY(), radius1,pa);
            }

        }

    }

    public boolean hasArcs() {
        return arcLeft || arcRight;
    }

    /**
     * With alpha disabled, the paint keeps the alpha already carried by frontColor or backColor,
     * so the progress fade has no effect.
     */
    private void applyAlpha(Paint paint, int alpha) {
        if (alphaEnabled) {
            paint.setAlpha(alpha);
        }
    }
}
