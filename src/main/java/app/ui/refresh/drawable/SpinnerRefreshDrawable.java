/*
 * Draws the pull indicator with strokes inside a square as tall as the layout's final offset. The
 * square straddles the bounds' top edge, is shifted down by half the total pull, and is clipped to
 * itself. From progress 0 to 0.5, two vertical arrows slide toward the center line from below and
 * above. From 0.5 to 1 the legs shorten while two arcs grow up to 153 degrees each, curling the
 * arrows into a near circle with the tips following the arc ends. Pulling past the final offset
 * turns the drawing; while running it spins 10 degrees per frame through self-invalidation.
 */
package app.ui.refresh.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;

import com.peldavo.gids.baselibs.UI.pullrefresh.raw.PullRefreshLayout;

/**
 * Pull indicator: two arrows that bend into a circle while pulling, then spin while refreshing.
 */
public class SpinnerRefreshDrawable extends RawRefreshDrawable {

    public final Paint paint;

    public int offset;
    public float rotation;
    public float progress;
    public RectF bounds;
    public float centerX;
    public float centerY;

    public float size;
    public float height;
    public boolean running;

    public final float strokeWidth;
    public final float arcSweep = 153f;
    public final float legOffset;
    public final float legLength;
    public final float tipLength;
    public final float tipAngle = (float)(25 * Math.PI / 180);
    public final float tipDx;
    public final float tipDy;

    public SpinnerRefreshDrawable(Context context, PullRefreshLayout layout) {
        super(context, layout);
        legOffset = dp(12);
        // Example: legOffset 24 px gives legLength about 64.09 px.
        legLength = (float)(legOffset * 2.670353755551324);
        strokeWidth = dp(3);
        // Values are truncated to whole pixels. With legLength 64.09: tipLength 9, tipDx 3 (9 ×
        // sin 25°), tipDy 8 (9 × cos 25°).
        tipLength = (int) (legLength * 0.15);
        tipDx = (int)(tipLength * Math.sin(tipAngle));
        tipDy = (int)(tipLength * Math.cos(tipAngle));
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    @Override
    public void setPercent(float percent) {
        progress = percent;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // offset / 2 is integer division. The translate comes before the clip, so the clip square
        // moves with the drawing.
        canvas.translate(0, offset / 2);
        canvas.clipRect(bounds);
        if (offset > height && !isRunning()) {
            // Float division, because height is a float. Example: height 120 and offset 180 give
            // 180 degrees; offset 240 gives a full turn.
            canvas.rotate((offset - height)/height * 360, centerX, centerY);
        }
        if (isRunning()) {
            canvas.rotate(rotation, centerX, centerY);
            // Adds 10 degrees per frame and resets to 0 once it reaches 360. invalidateSelf inside
            // draw keeps frames coming until stop.
            rotation = rotation < 360 ? rotation + 10 : 0;
            invalidateSelf();
        }
        if (progress <= 0.5f) {
            // Example: progress 0.25 gives p 0.5. The left leg's top is then legLength/2 below
            // center, and the right leg's top is the same distance above.
            float p = progress / 0.5f;
            float l = centerX - legOffset;
            float t = centerY + legLength - x(p, legLength);
            float b = t + legLength;
            canvas.drawLine(l, t, l, b, paint);
            canvas.drawLine(l, t, l - tipDx, t + tipDy, paint);
            float r = centerX + legOffset;
            t = x(p, legLength) + (centerY - legLength);
            b = t - legLength;
            canvas.drawLine(r, t, r, b, paint);
            canvas.drawLine(r, t, r + tipDx, t - tipDy, paint);
        }else{
            float p = (progress - 0.5f) / 0.5f;
            float l = centerX - legOffset;
            float t = centerY;
            float b = t + legLength - x(p, legLength);
            canvas.drawLine(l, t, l, b, paint);
            float left = centerX - legOffset;
            float top = centerY - legOffset;
            float right = centerX + legOffset;
            float bottom = centerY + legOffset;
            // A circle of radius legOffset around the center. Its 180 and 0 degree points meet the
            // tops of the left and right legs.
            final RectF rectF = new RectF(left, top, right, bottom);
            canvas.drawArc(rectF, 180f, x(p, arcSweep), false, paint);
            float r = centerX + legOffset;
            t = centerY;
            b = (t - legLength) + x(p, legLength);
            canvas.drawLine(r, t, r, b, paint);
            canvas.drawArc(rectF, 0f, x(p, arcSweep), false, paint);

            canvas.save();
            // Turning the canvas by the current arc sweep moves both tips from the leg tops to the
            // moving ends of the arcs.
            canvas.rotate(x(p,arcSweep),centerX, centerY);
            b = centerY + tipDy;
            t = centerY;
            l = centerX - legOffset;
            canvas.drawLine(l, t, l - tipDx, b, paint);
            r = centerX + legOffset;
            canvas.drawLine(r, t, r + tipDx, t - tipDy, paint);
            canvas.restore();
        }
        canvas.restore();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    private float x(float percent, float distance){
        return percent * distance;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Size and height both equal the final offset. The square is vertically centered on
        // bounds.top, so half of it starts above the bounds.
        size = height = getLayout().getFinalOffset();
        this.bounds = new RectF(bounds.width() / 2 - size/2f, bounds.top - height/2f,
                bounds.width() / 2 + size/2f, bounds.top + height/2f);
        centerX = this.bounds.centerX();
        centerY = this.bounds.centerY();
    }

    @Override
    public void start() {
        running = true;
        // Resets rotation so each spin starts upright.
        rotation = 0;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public void setColors(int[] colors) {
        // Only the first color is used. A null or empty array keeps the current color, gray by
        // default.
        if (colors == null || colors.length <= 0) return;
        paint.setColor(colors[0]);
    }

    @Override
    public void moveBy(int offset) {
        this.offset += offset;
        invalidateSelf();
    }
}
