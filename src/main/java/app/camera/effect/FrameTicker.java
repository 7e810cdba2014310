/*
 * Calls a listener from a java.util.Timer every 30 ms until stopped; start stores the listener and
 * schedules once, stop cancels and clears everything.
 */
package app.camera.effect;

import java.util.Timer;
import java.util.TimerTask;

public class FrameTicker {

    private static final long FRAME_MILLIS = 30;

    public Timer timer;
    public TimerTask task;
    public TickListener listener;

    public interface TickListener {

        public int onTick();
    }

    public FrameTicker() {
    }

    private void startTimer() {
        if (null == timer) {
            timer = new Timer();
        }
        if (null == task) {
            task = new TimerTask() {

                @Override
                public void run() {
                    if (null != listener) {
                        listener.onTick();
                    }
                }
            };
            // First tick runs at once; fixed-rate timing runs late ticks in quick succession to
            // keep the average.
            timer.scheduleAtFixedRate(task, 0, FRAME_MILLIS);
        }
    }

    /**
     * A cancelled Timer cannot schedule again, so both fields are nulled and the next start
     * creates fresh ones.
     */
    private void stopTimer() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        if (null != task) {
            task.cancel();
            task = null;
        }
    }

    public void start(TickListener l) {
        listener = l;
        startTimer();
    }

    public void stop() {
        stopTimer();
        listener = null;
    }

}
