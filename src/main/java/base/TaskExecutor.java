package base;

import java.util.concurrent.Executor;

/**
 * Runs tasks on the shared background pool of {@link DelayedExecutor}.
 */
public final class TaskExecutor implements Executor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable task) {
        DelayedExecutor.background().execute(task);
    }
}
