package app.music.frameslide;

import android.os.Handler;

/**
 * Edge auto-scroll ticker: while running it sends the strip's handler message 1000 (forward) or
 * 1001 (backward) every TICK_MS, until cancel().
 */
public class LongPressTimer implements Runnable {
    public static final int MSG_FORWARD = 1000;
    public static final int MSG_BACKWARD = 1001;
    public static final long TICK_MS = 20L;

    private final Handler handler;
    private boolean forward = true;
    private boolean running;

    public LongPressTimer(Handler handler) {
        this.handler = handler;
    }

    public LongPressTimer setForward(boolean forward) {
        this.forward = forward;
        return this;
    }

    public LongPressTimer setDirection(boolean forward) {
        return setForward(forward);
    }

    /** left scrolls backwards. */
    public LongPressTimer configure(boolean left) {
        return setForward(!left);
    }

    public void start() {
        if (!running) {
            running = true;
            handler.post(this);
        }
    }

    public void cancel() {
        running = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (running) {
            handler.sendEmptyMessage(forward ? MSG_FORWARD : MSG_BACKWARD);
            handler.postDelayed(this, TICK_MS);
        }
    }
}
