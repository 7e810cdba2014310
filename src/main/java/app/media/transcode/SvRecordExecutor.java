/*
 * Runs a dedicated looper thread that hands integer-coded messages to one listener. start launches
 * the thread and blocks on lock until run has built the RenderHandler and set ready. After that,
 * sendMessage posts through that handler. quit posts MSG_QUIT so the looper ends, and run then
 * clears running, ready and renderHandler under the same lock. The listener must be set before
 * start, because run reads it once when building the handler, which keeps only a weak reference to
 * it.
 */
package app.media.transcode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

public class SvRecordExecutor
        implements Runnable {

    public static final String TAG = "SVRecordExecutor";

    /**
     * The handler acts on MSG_QUIT itself; every other code, these included, is passed to
     * listener.onMessage.
     */
    public static final int MSG_QUIT = 2;
    public static final int MSG_UNUSED = 3;
    public static final int MSG_OPEN_AUDIO = 4;
    public static final int MSG_CLOSE_AUDIO = 5;

    /**
     * lock guards running, ready and the handler handoff between the caller's thread and the
     * looper thread, and is the monitor start waits on.
     */
    public Object lock;
    public boolean running;
    public boolean ready;
    public SvRecordExecutor.MessageListener listener;

    public volatile SvRecordExecutor.RenderHandler renderHandler;

    public SvRecordExecutor() {
        lock = new Object();
    }

    /**
     * Silently drops the message before start finishes and after the looper has exited.
     */
    public void sendMessage(int what, Object params) {
        SvRecordExecutor.RenderHandler handler;
        // ready is read under lock so a caller never sees ready true with renderHandler not yet
        // assigned.
        synchronized (lock) {
            if (!ready) {
                return;
            }
            handler = renderHandler;
        }

        handler.sendMessage(handler.obtainMessage(what, params));
    }

    public void start() {
        Log.d(TAG, "SVRecordExecutor: start()");

        // 确定线程已启动，否则我们可能会尝试在Looper被塞缚前调用处理器
        synchronized (lock) {
            if (this.running) {
                Log.w(TAG, "SVRecordExecutor thread already running");
                return;
            }

            this.running = true;
            new Thread(this, TAG).start();
            // The loop repeats the wait on spurious wakeups; wait releases lock so run can enter
            // its synchronized block and notify.
            while (!this.ready) {
                try {
                    // An interrupt is swallowed and the wait resumes, so start returns only once
                    // ready is true.
                    this.lock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public void quit() {

        // The volatile field is read without the lock; null means no looper thread exists, so
        // nothing is sent.
        SvRecordExecutor.RenderHandler handler = renderHandler;
        if (handler == null) {
            return;
        }

        handler.sendMessage(handler.obtainMessage(MSG_QUIT));
    }


    @Override
    public void run() {
        Looper.prepare();
        synchronized (lock) {
            // Created after Looper.prepare, so the handler binds to this thread's looper and
            // handleMessage runs here.
            renderHandler = new SvRecordExecutor.RenderHandler(listener);
            ready = true;
            lock.notify();
        }

        Looper.loop();
        Log.d(TAG, "Render thread exiting");
        // Clearing these flags allows start to launch a new thread later.
        synchronized (lock) {
            running = false;
            ready = false;
            renderHandler = null;
        }
    }

    public void setListener(SvRecordExecutor.MessageListener listener) {
        this.listener = listener;
    }

    public static class RenderHandler extends Handler {
        public WeakReference<SvRecordExecutor.MessageListener> listenerRef;

        public RenderHandler(SvRecordExecutor.MessageListener listener) {
            listenerRef = new WeakReference<SvRecordExecutor.MessageListener>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Object obj = msg.obj;
            // Once the listener has been collected, the message is logged and dropped before the
            // switch.
            SvRecordExecutor.MessageListener listener = listenerRef.get();
            if (listener == null) {
                Log.w(TAG, "GLRenderHandler.handleMessage: render is null");
                return;
            }

            switch (what) {
                case MSG_QUIT: // 退出消息，退出Looper
                    // Quitting this thread's looper makes Looper.loop in run return.
                    Looper.myLooper().quit();
                    break;
                default:
                    listener.onMessage(what, obj);
                    break;
            }

        }
    }

    /**
     * handleMessage ignores the returned value.
     */
    public interface MessageListener {
        long onMessage(int message, Object params);
    }
}
