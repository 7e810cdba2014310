/*
 * A refresh indicator that does nothing. It draws nothing, ignores pull progress, offsets and
 * colors, and never starts an animation, so the refresh layout works with no visible indicator.
 */
package app.ui.refresh;

import android.content.Context;
import android.graphics.Canvas;

import androidx.annotation.NonNull;

import com.peldavo.gids.baselibs.UI.pullrefresh.BunRefreshLayout;

public class EmptyRefreshDrawable extends BaseRefreshDrawable {

    public EmptyRefreshDrawable(Context context, BunRefreshLayout layout) {
        super(context, layout);
    }

    @Override
    public void setPercent(float percent) {

    }

    @Override
    public void moveBy(int offset) {

    }

    @Override
    public void draw(@NonNull Canvas canvas) {

    }

    @Override
    public void setColors(int[] colors) {

    }

    @Override
    public void setBackgroundColor(int color) {

    }

    @Override
    public boolean isRunning() {
        // Returns false even after start, because no animation state is kept.
        return false;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}
