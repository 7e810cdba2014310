package com.qihoo.vue;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A background thread with a message queue: tasks posted to it run there one after another.
 */
public class LooperThread extends HandlerThread {
    private Handler handler;

    public LooperThread() {
        super("LooperThread");
    }

    @Override
    protected void onLooperPrepared() {
        synchronized (this) {
            handler = new Handler(getLooper());
            notifyAll();
        }
    }

    /** Runs task on this thread; waits for the thread's queue if it is still starting. */
    public void postTask(Runnable task) {
        synchronized (this) {
            while (handler == null && isAlive()) {
                try {
                    wait(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            if (handler != null) {
                handler.post(task);
            }
        }
    }
}
