/*
 * Shared rate limiter: a call is accepted only when more than the interval, 1500 ms by default,
 * has passed on the elapsed-realtime clock.
 */
package app.config3;

import android.os.SystemClock;

/**
 * 节流器
 * */
public class Throttle {
  public long lastTime;

  public static final long MIN_INTERVAL = 1500L;

  public static class InstanceHolder {
    public static Throttle INSTANCE = new Throttle();
  }

  public static Throttle getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public synchronized boolean canTrigger() {
    return canTrigger(MIN_INTERVAL);
  }

  /**
   * Strictly greater: with the last accept at 10000, a call at 11500 is refused and one at 11501
   * accepted; refused calls leave lastTime unchanged.
   */
  public synchronized boolean canTrigger(long min_interval) {
    long cur = SystemClock.elapsedRealtime();
    if (cur - lastTime > min_interval) {
      lastTime = cur;
      return true;
    }
    return false;
  }
}
