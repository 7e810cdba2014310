/*
 * Plays nine bitmap frames as a looping refresh animation. Each frame is chosen from the wall
 * clock, so run only has to request a redraw every 50 ms while running. setPercent scales the
 * target rectangle around the bounds' horizontal center with its bottom at y 0, so it grows
 * upward. moveBy shifts the drawing down by the total pull. The drawn size comes from the first
 * image's intrinsic size.
 */
package app.ui.refresh.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import androidx.annotation.DrawableRes;

import com.peldavo.gids.baselibs.R;
import com.peldavo.gids.baselibs.UI.pullrefresh.raw.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class FrameRefreshDrawable extends RawRefreshDrawable implements Runnable {
    public Handler handler = new Handler();
    public List<Bitmap> frames = new ArrayList<>();
    public RectF frameBounds = new RectF();
    public boolean running;
    public float fraction;
    public int halfWidth;
    public int halfHeight;
    public int offset;

    public FrameRefreshDrawable(Context context, PullRefreshLayout layout) {
        super(context, layout);
        loadFrames(context);
    }

    private void loadFrames(Context context) {
        // Each resource must load as a BitmapDrawable, or the cast throws ClassCastException.
        BitmapDrawable first = (BitmapDrawable) context.getResources().getDrawable(R.drawable.refresh_00);
        // Every frame is scaled into a rectangle sized from the first frame, so frames of other
        // sizes are stretched to fit.
        halfWidth = first.getMinimumWidth() / 2;
        halfHeight = first.getMinimumHeight() / 2;
        frames.add(first.getBitmap());
        frames.add(decodeFrame(context, R.drawable.refresh_01));
        frames.add(decodeFrame(context, R.drawable.refresh_02));
        frames.add(decodeFrame(context, R.drawable.refresh_03));
        frames.add(decodeFrame(context, R.drawable.refresh_04));
        frames.add(decodeFrame(context, R.drawable.refresh_05));
        frames.add(decodeFrame(context, R.drawable.refresh_06));
        frames.add(decodeFrame(context, R.drawable.refresh_07));
        frames.add(decodeFrame(context, R.drawable.refresh_08));
    }

    @Override
    public void draw(Canvas canvas) {
        // The modulo is taken on the long before the cast to int, so the index is never
        // negative. Nine frames give a 450 ms loop. Example: 1,000,120 ms gives
        // 20002 % 9 = frame 4.
        int index = (int) ((System.currentTimeMillis() / 50) % frames.size());
        Bitmap bitmap = null;
        if (index >= 0 && index < frames.size()) {
            bitmap = frames.get(index);
        }
        if (bitmap == null) {
            return;
        }
        // Restoring to the saved count keeps the translation from affecting later drawing.
        final int saveCount = canvas.save();
        canvas.translate(0, offset);
        // A null source rect draws the whole bitmap scaled into frameBounds. frameBounds is empty
        // until setPercent runs, so nothing shows before the first pull.
        canvas.drawBitmap(bitmap, null, frameBounds, null);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /**
     * Posts itself again before invalidating. The loop keeps going every 50 ms until stop clears
     * running and removes pending posts.
     */
    @Override
    public void run() {
        if (running) {
            handler.postDelayed(this, 50);
            invalidateSelf();
        }
    }

    @Override
    public void start() {
        running = true;
        // The first redraw comes 50 ms after start, not at once.
        handler.postDelayed(this, 50);
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(this);
    }

    private Bitmap decodeFrame(Context context, @DrawableRes int resId) {
        BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(resId);
        return drawable.getBitmap();
    }

    @Override
    public void setPercent(float percent) {
        fraction = percent;
        // Reads the current bounds, so bounds must be set first. Example: center x 540, halves 40,
        // percent 0.5 give left 520, right 560, top -40, bottom 0.
        int centerX = getBounds().centerX();
        frameBounds.left = centerX - halfWidth * fraction;
        frameBounds.right = centerX + halfWidth * fraction;
        frameBounds.top = -halfHeight * 2 * fraction;
        frameBounds.bottom = 0;
    }

    @Override
    public void moveBy(int offset) {
        this.offset += offset;
        invalidateSelf();
    }

    @Override
    public void setColors(int[] colors) {

    }
}
