package com.qihoo.standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native heap of the engine libraries: every object the native side would
 * allocate is kept here under a handle (the "pointer" the Java wrappers hold). Handles start
 * above 0, since the wrappers read 0 and -1 as failure.
 */
public final class Handles {
    private static final AtomicLong next = new AtomicLong(1000);
    private static final Map<Long, Object> objects = new ConcurrentHashMap<Long, Object>();

    private Handles() {
    }

    public static long put(Object value) {
        long handle = next.incrementAndGet();
        objects.put(handle, value);
        return handle;
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(long handle) {
        return (T) objects.get(handle);
    }

    public static void remove(long handle) {
        objects.remove(handle);
    }
}
