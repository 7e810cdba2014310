package lib.core.media.image.loader;

/**
 * Runs an attached decode queue on its own thread: the queue's run() takes one task per call, so
 * it is called again every few milliseconds until stop().
 */
public class ImageDecoder {
    private static final long IDLE_MS = 5L;

    private Runnable queue;
    private volatile boolean running;
    private Thread thread;

    /** 0, or -19 for no queue. */
    public int attach(Runnable queue) {
        if (queue == null) {
            return -19;
        }
        this.queue = queue;
        return 0;
    }

    /** Starts the thread; -19 when nothing is attached. */
    public int open() {
        if (queue == null) {
            return -19;
        }
        if (!running) {
            running = true;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (running) {
                        queue.run();
                        try {
                            Thread.sleep(IDLE_MS);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }, "ImageDecoder");
            thread.start();
        }
        return 0;
    }

    public void stop() {
        running = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    public void dispose() {
        stop();
        queue = null;
    }
}
