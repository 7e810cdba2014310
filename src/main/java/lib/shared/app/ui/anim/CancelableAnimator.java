package lib.shared.app.ui.anim;

import android.animation.ValueAnimator;

/**
 * A float ValueAnimator that remembers it was cancelled, so its update listener can stop.
 */
public class CancelableAnimator extends ValueAnimator {
    public boolean cancelled;

    public static CancelableAnimator create(float from, float to) {
        CancelableAnimator animator = new CancelableAnimator();
        animator.setFloatValues(from, to);
        return animator;
    }

    @Override
    public void cancel() {
        cancelled = true;
        super.cancel();
    }
}
