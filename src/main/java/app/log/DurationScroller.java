/*
 * A Scroller whose scroll duration can be pinned: after setDuration, both startScroll overloads
 * use the stored duration instead of any caller value.
 */
package app.log;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {

    public int duration = 300;

    public boolean durationSet = false;

    public static final int DEFAULT_DURATION = 250;

    public DurationScroller(Context context) {
        super(context);
    }

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDuration(int duration) {
        this.duration = duration;
        durationSet = true;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Once durationSet is true the caller's duration is ignored; otherwise it passes through
        // unchanged.
        super.startScroll(startX, startY, dx, dy, durationSet ? this.duration : duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Assign default duration, if not set
        if (!durationSet)
            duration = DEFAULT_DURATION;

        // Without setDuration the field is overwritten with 250, so its initial 300 never reaches
        // this call; a later setDuration takes over again.
        super.startScroll(startX, startY, dx, dy, duration);
    }


}
