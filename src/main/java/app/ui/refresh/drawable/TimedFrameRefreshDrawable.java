/*
 * A FrameRefreshDrawable whose frame grows downward from the bounds' bottom edge instead of upward
 * from y 0. Its height is also scaled from halfWidth, so the drawn rectangle is square.
 */
package app.ui.refresh.drawable;

import android.content.Context;
import android.graphics.Canvas;

import com.peldavo.gids.baselibs.UI.pullrefresh.raw.PullRefreshLayout;

public class TimedFrameRefreshDrawable extends FrameRefreshDrawable {
    public TimedFrameRefreshDrawable(Context context, PullRefreshLayout layout) {
        super(context, layout);
    }

    @Override
    public void setPercent(float percent) {
        fraction = percent;
        int centerX = getBounds().centerX();
        int y = getBounds().bottom;
        frameBounds.left = centerX - halfWidth * fraction;
        frameBounds.right = centerX + halfWidth * fraction;
        frameBounds.top = y;
        frameBounds.bottom = y + halfWidth * 2 * fraction;
    }

    @Override
    public void draw(Canvas canvas) {
        // Chooses the frame from the clock every 50 ms, like the parent class, but draws it
        // without the parent's range and null checks.
        int index = (int) ((System.currentTimeMillis() / 50) % frames.size());
        final int saveCount = canvas.save();
        canvas.translate(0, offset);
        canvas.drawBitmap(frames.get(index), null, frameBounds, null);
        canvas.restoreToCount(saveCount);
    }
}
