/*
 * Draws the refresh indicator as a filled pie wedge in a 40 dp square, centered at the top of the
 * bounds. While the user pulls, moveBy widens the wedge in proportion to the total pull, up to a
 * full circle at the layout's final offset. setPercent blends the color from colors[3] toward
 * colors[0]. While running, a handler ticker redraws every 20 ms and cycles the color through four
 * colors. setColors must be given at least four entries before setPercent or start is called.
 */
package app.ui.refresh.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.TypedValue;

import com.peldavo.gids.baselibs.UI.pullrefresh.raw.PullRefreshLayout;

public class ArcRefreshDrawable extends RawRefreshDrawable {

    public static final int MAX_STEP = 200;
    public Paint paint;
    public RectF arcRect;
    public int[] colors;
    public int diameter;
    public int height;
    public int offset;
    public int pullOffset;
    public float sweepAngle;
    public boolean running;
    public int loopOffset;
    public Handler handler = new Handler();

    public ArcRefreshDrawable(Context context, PullRefreshLayout layout) {
        super(context, layout);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
    }

    @Override
    public void setPercent(float percent) {
        paint.setColor(blendColor(percent, colors[3], colors[0]));
    }

    @Override
    public void setColors(int[] colors) {
        this.colors = colors;
    }

    @Override
    public void moveBy(int offset) {
        this.offset += offset;
        pullOffset += offset;
        // The sweep is the pull, capped at the final offset, as a fraction of 360 degrees.
        // Example: final offset 200 px and pull 50 px give 90 degrees; a 300 px pull is capped at
        // 360.
        sweepAngle = (pullOffset > getLayout().getFinalOffset() ? getLayout().getFinalOffset() : pullOffset)
                / (float) getLayout().getFinalOffset() * 360.f;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        drawArc(canvas);
        canvas.restore();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        diameter = dp(40);
        height = diameter;
        // The square is placed around width / 2 with integer division. This matches the horizontal
        // center only when bounds.left is 0.
        arcRect = new RectF(bounds.width() / 2 - diameter / 2, bounds.top,
                bounds.width() / 2 + diameter / 2, bounds.top + height);
    }

    @Override
    public void start() {
        running = true;
        // The ticker runs on the handler's looper and reschedules itself until stop removes it.
        handler.post(ticker);
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(ticker);
    }

    public Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (isRunning()) {
                // loopOffset counts 1 to 200 and then wraps to 0, so one full color cycle takes
                // 201 ticks, about 4 s at 20 ms each.
                loopOffset++;
                if (loopOffset > MAX_STEP) {
                    loopOffset = 0;
                }
                updateColor(loopOffset);
                invalidateSelf();
                handler.postDelayed(this, 20);
            }
        }
    };

    /**
     * Maps a step from 0 to 200 onto four 50-step segments. Each segment blends colors[i] toward
     * colors[i+1], and the last wraps back to colors[0]. Example: step 120 gives index 2, part 20,
     * percent 0.4, which is 40% of the way from colors[2] to colors[3].
     */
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
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    private void drawArc(Canvas canvas) {
        // 270 degrees is 12 o'clock, so the wedge grows clockwise from the top. useCenter true
        // fills it as a pie slice.
        canvas.drawArc(arcRect, 270, sweepAngle, true, paint);
    }

    /**
     * Blends each ARGB channel linearly and truncates toward zero. Percent 0 returns color1 and 1
     * returns color2. Example: at 0.5, a channel going from 255 to 0 becomes 255 + (int)(-127.5) =
     * 128.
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
