package base;

/**
 * The callers' name ThreadUtils for {@link DelayedExecutor}: main-thread posts and background runs.
 */
public final class ThreadUtils extends DelayedExecutor {

    private ThreadUtils() {
    }
}
