package base;

/**
 * The callers' name ThreadHelper for {@link DelayedExecutor}: main-thread posts and background runs.
 */
public final class ThreadHelper extends DelayedExecutor {

    private ThreadHelper() {
    }
}
