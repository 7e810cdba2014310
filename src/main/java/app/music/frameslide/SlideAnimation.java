package app.music.frameslide;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Drives a strip's own drawing animation: on each frame it sends message what (MSG_PROGRESS
 * unless setMessage changed it) with arg1 = progress scaled to 0..target, and arg2 = 1 on the last
 * frame. It transforms nothing itself.
 */
public class SlideAnimation extends Animation {
    public static final int MSG_PROGRESS = 1004;

    private final Handler handler;
    private final int target;
    private int what = MSG_PROGRESS;
    private boolean finished;

    public SlideAnimation(int duration, int target, Handler handler) {
        this.target = target;
        this.handler = handler;
        setDuration(duration);
    }

    public SlideAnimation setMessage(int what) {
        this.what = what;
        return this;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (finished) {
            return;
        }
        finished = interpolatedTime >= 1.0f;
        Message message = handler.obtainMessage(what);
        message.arg1 = (int) (interpolatedTime * target);
        message.arg2 = finished ? 1 : 0;
        handler.sendMessage(message);
    }
}
