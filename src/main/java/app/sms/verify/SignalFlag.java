/*
 * A monitor-guarded pending flag lets one thread block while pending is true and another thread
 * release it; SmsVerifier sets the flag before waiting and clears it from the thread that produced
 * the result.
 */
package app.sms.verify;

public class SignalFlag {
    public static final String TAG = "ThreadSync";
    public boolean pending = false;
    public boolean signaled;

    /**
     * Interrupts are swallowed, so only clearPending or signal ends the wait.
     */
    public synchronized void await() {
        while (this.pending) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Also records signaled, which clearPending leaves unchanged.
     */
    public synchronized void signal() {
        this.pending = false;
        this.signaled = true;
        notifyAll();
    }

    public synchronized boolean isSignaled() {
        return this.signaled;
    }

    public synchronized boolean isPending() {
        return this.pending;
    }

    public synchronized void setPending() {
        this.pending = true;
    }

    public synchronized void clearPending() {
        this.pending = false;
        notifyAll();
    }

    // Waits at most one timeout; the flag is cleared afterwards either way.
    public synchronized void awaitWithTimeout(long timeout) {
        while (this.pending) {
            try {
                wait(timeout);
            } catch (InterruptedException e) {
            } finally {
                this.pending = false;
            }
        }
    }
}
