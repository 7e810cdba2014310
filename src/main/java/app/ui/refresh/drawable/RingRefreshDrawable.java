/*
 * Draws the refresh indicator as a round-capped ring. The ring sits in a square sized by the
 * layout's final offset, inset 15 dp. setPercent grows the ring up to 340 degrees while blending
 * colors[0] toward colors[1]. While running, each draw moves one step forward, recolors the ring
 * across four colors, sets the rotation from the step's place in its segment, and invalidates
 * itself. The spin speed therefore follows the frame rate, not a timer. setColors needs at least
 * four entries before start.
 */
package app.ui.refresh.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.TypedValue;

import com.peldavo.gids.baselibs.UI.pullrefresh.raw.PullRefreshLayout;

public class RingRefreshDrawable extends RawRefreshDrawable {

    public static final int MAX_STEP = 200;
    public Paint paint;
    public Path path;
    public float rotation;
    public RectF arcRect;
    public int[] colors;
    public int diameter;
    public int height;
    public int step;
    public float sweepAngle;
    public boolean running;
    public Handler handler = new Handler();

    public RingRefreshDrawable(Context context, PullRefreshLayout layout) {
        super(context, layout);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(3));
        paint.setStrokeCap(Paint.Cap.ROUND);
        path = new Path();
    }

    @Override
    public void setPercent(float percent) {
        paint.setColor(blendColor(percent, colors[0], colors[1]));
        sweepAngle = 340 * percent;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // Rotating around the ring's own center spins it in place.
        canvas.rotate(rotation, arcRect.centerX(), arcRect.centerY());
        drawArc(canvas);
        canvas.restore();
        if (running) {
            // Step runs from 0 to 200; after 200 the next draw resets it to 0.
            step = step >= MAX_STEP ? 0 : step + 1;
            updateColor(step);
            invalidateSelf();
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        diameter = getLayout().getFinalOffset();
        height = diameter;
        arcRect = new RectF(bounds.width() / 2 - diameter / 2, bounds.top,
                bounds.width() / 2 + diameter / 2, bounds.top + height);
        // Example: a 120 px final offset at density 2 gives a 120 px square inset 30 px on each
        // side, so the ring is 60 px across.
        arcRect.inset(dp(15), dp(15));
    }

    @Override
    public void start() {
        // Starts the cycle in the second segment, colors[1] toward colors[2]. The first draw moves
        // it to step 51 before coloring.
        step = 50;
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
        // Resets the rotation so the next pull starts upright. The last color stays until
        // setPercent runs.
        rotation = 0;
    }

    @Override
    public void setColors(int[] colors) {
        this.colors = colors;
    }

    @Override
    public void moveBy(int offset) {
        // The pull distance does not change the ring; it only triggers a redraw.
        invalidateSelf();
    }

    private void updateColor(int step) {
        if (step == MAX_STEP) {
            step = 0;
        }
        int index = step / (MAX_STEP / 4);
        int part = step % (MAX_STEP / 4);
        float percent = (float) part / (MAX_STEP / 4f);
        int color1 = this.colors[index];
        int color2 = this.colors[(index + 1) % this.colors.length];
        this.paint.setColor(blendColor(percent, color1, color2));
        // Rotation restarts at 0 in each 50-step segment, so the ring makes one turn per segment.
        // Example: percent 0.4 gives 144 degrees.
        rotation = 360f * percent;
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    private void drawArc(Canvas canvas) {
        path.reset();
        // reset clears the previous frame's arc. forceMoveTo true starts a new contour at the
        // arc's start point.
        path.arcTo(arcRect, 270, sweepAngle, true);
        canvas.drawPath(path, paint);
    }

    /**
     * Blends each ARGB channel linearly, truncating toward zero. Percent 0 returns color1 and 1
     * returns color2.
     */
    private int blendColor(float percent, int color1, int color2) {
        int a = (color1 >> 24) & 0xFF;
        int r = (color1 >> 16) & 0xFF;
        int g = (color1 >> 8) & 0xFF;
        int b = (color1) & 0xFF;

        int populationA = (color2 >> 24) & 0xFF;
        int populationR = (color2 >> 16) & 0xFF;
        int populationG = (color2 >> 8) & 0xFF;
        int populationB = (color2) & 0xFF;

        a += (int) ((populationA - a) * percent);
        r += (int) ((populationR - r) * percent);
        g += (int) ((populationG - g) * percent);
        b += (int) ((populationB - b) * percent);

        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
