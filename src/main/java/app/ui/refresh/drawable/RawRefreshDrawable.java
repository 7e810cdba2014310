package app.ui.refresh.drawable;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.peldavo.gids.baselibs.UI.pullrefresh.raw.PullRefreshLayout;

/**
 * Base of the pull indicators a PullRefreshLayout draws: the layout reports the pull as a percent
 * and as offsets, and starts or stops the indicator while it refreshes.
 */
public abstract class RawRefreshDrawable extends Drawable implements Animatable {

    private final Context context;
    private final PullRefreshLayout layout;

    public RawRefreshDrawable(Context context, PullRefreshLayout layout) {
        this.context = context;
        this.layout = layout;
    }

    public Context getContext() {
        return context;
    }

    public PullRefreshLayout getLayout() {
        return layout;
    }

    public abstract void setPercent(float percent);

    public abstract void moveBy(int offset);

    public abstract void setColors(int[] colors);

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
