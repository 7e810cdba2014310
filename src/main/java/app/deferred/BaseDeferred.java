package app.deferred;

/**
 * The outcome of one ScheduleTask (pending, resolved with a value, or rejected with a cause) and
 * the hooks that hand it to the task's callbacks.
 */
public abstract class BaseDeferred<T> {

    private static final int PENDING = 0;
    private static final int RESOLVED = 1;
    private static final int REJECTED = 2;

    public final ScheduleTask<T> task;
    private volatile int state = PENDING;
    private volatile T result;
    private volatile Throwable throwable;

    public BaseDeferred(ScheduleTask<T> task) {
        this.task = task;
    }

    public T getResult() {
        return result;
    }

    public boolean isResolved() {
        return state == RESOLVED;
    }

    public boolean isRejected() {
        return state == REJECTED;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    /** The cause as an Exception; other throwables come wrapped. */
    public Exception getException() {
        if (throwable == null || throwable instanceof Exception) {
            return (Exception) throwable;
        }
        return new Exception(throwable);
    }

    /** Rejects the task this outcome belongs to. */
    public void reject(Exception e) {
        task.reject(e);
    }

    void setResolved(T value) {
        result = value;
        throwable = null;
        state = RESOLVED;
    }

    void setRejected(Throwable cause) {
        throwable = cause;
        state = REJECTED;
    }

    /** Keeps the value without deciding the outcome. */
    void setValue(T value) {
        result = value;
    }

    public abstract void onThenOn(ScheduleTask<T> parent, Callback2<T> action);

    public abstract void onObserveOn(ScheduleTask<T> parent, Callback2<T> action);

    public abstract void onThen(ScheduleTask<T> parent, Callback2<T> action);

    public abstract void onObserve(ScheduleTask<T> parent, Callback2<T> action);

    public abstract void onCatchException(ScheduleTask<T> parent, Callback2<Exception> action);

    public abstract void onCatch(ScheduleTask<T> parent, Callback2<Throwable> action);
}
