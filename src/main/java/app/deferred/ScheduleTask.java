package app.deferred;

import android.os.Handler;
import android.os.Looper;

import com.qihoo.qmev3.deferred.Schedule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One step of a chain of work, run on a Schedule (thread). A step's action ends the step by
 * resolving the running task (current().resolve / next / dispatch / complete) or rejecting it;
 * the steps chained after it (thenOn) then run with its value, and its observers and catchers
 * are told. A task made without an action (create(null)) is a signal: every emit tells its
 * listeners, and observe waits for the next emit.
 */
public class ScheduleTask<T> implements Promise<T> {

    private static final ThreadLocal<ScheduleTask<?>> CURRENT = new ThreadLocal<>();
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    /** The engine's task thread: its tasks run one after another. */
    private static final ExecutorService QME = Executors.newSingleThreadExecutor();
    private static Handler mainHandler;

    private enum Kind { CHILD, THEN, OBSERVE, CATCH, CATCH_EXCEPTION }

    private static class Listener {
        final Kind kind;
        final Schedule schedule;
        final Callback2 callback;
        final ScheduleTask child;
        final boolean persistent;

        Listener(Kind kind, Schedule schedule, Callback2 callback, ScheduleTask child, boolean persistent) {
            this.kind = kind;
            this.schedule = schedule;
            this.callback = callback;
            this.child = child;
            this.persistent = persistent;
        }
    }

    private final Schedule schedule;
    private final Callback2<T> action;
    private ScheduleTask<?> parent;
    private final List<Listener> listeners = new ArrayList<>();
    public final BaseDeferred<T> deferred = new DeferredTask<>(this);

    private ScheduleTask(Schedule schedule, Callback2<T> action) {
        this.schedule = schedule;
        this.action = action;
    }

    /** A step that runs once submit is called. */
    public static <T> ScheduleTask<T> schedule(Schedule s, Callback2<T> action) {
        return new ScheduleTask<>(s, action);
    }

    /** A step that runs once start is called. */
    public static <T> ScheduleTask<T> create(Schedule s, Callback2<T> action) {
        return new ScheduleTask<>(s, action);
    }

    /** A signal whose listeners are told on the given schedule (null: on the emitting thread). */
    public static <T> ScheduleTask<T> create(Schedule s) {
        return new ScheduleTask<>(s, null);
    }

    /** A step that starts at once. */
    public static <T> ScheduleTask<T> submit(Schedule s, Callback2<T> action) {
        ScheduleTask<T> task = new ScheduleTask<>(s, action);
        task.runStep(null);
        return task;
    }

    /** The task whose action or callback runs on this thread. */
    @SuppressWarnings("unchecked")
    public static <T> ScheduleTask<T> current() {
        return (ScheduleTask<T>) CURRENT.get();
    }

    public static <T> ScheduleTask<T> getInstance() {
        return current();
    }

    public static void prepare(ScheduleTask<?> task) {
        CURRENT.set(task);
    }

    private boolean isSignal() {
        return action == null;
    }

    /** Starts the chain this step belongs to, from its first step. */
    @SuppressWarnings("unchecked")
    public Promise<T> submit(Object value) {
        ((ScheduleTask<Object>) root()).runStep(value);
        return this;
    }

    @Override
    public Promise<T> start(T value) {
        return submit(value);
    }

    private void runStep(final T value) {
        run(schedule, new Runnable() {
            @Override
            public void run() {
                ScheduleTask<?> previous = CURRENT.get();
                try {
                    deferred.setValue(value);
                    deferred.onThenOn(ScheduleTask.this, action);
                } finally {
                    CURRENT.set(previous);
                }
            }
        });
    }

    private static void run(Schedule s, Runnable r) {
        if (s == null || s == Schedule.CURRENT || s == Schedule.SYNC_TASK) {
            r.run();
            return;
        }
        switch (s) {
            case UI:
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    r.run();
                } else {
                    synchronized (ScheduleTask.class) {
                        if (mainHandler == null) {
                            mainHandler = new Handler(Looper.getMainLooper());
                        }
                    }
                    mainHandler.post(r);
                }
                break;
            case NEW_THREAD:
                new Thread(r, "ScheduleTask").start();
                break;
            case QME_TASK:
                QME.execute(r);
                break;
            default:
                POOL.execute(r);
                break;
        }
    }

    // ---- outcome

    public void resolve(T value) {
        List<Listener> fire;
        synchronized (this) {
            deferred.setResolved(value);
            fire = take(false);
        }
        for (Listener l : fire) {
            fire(l);
        }
    }

    public void next(T value) {
        resolve(value);
    }

    public void dispatch(T value) {
        resolve(value);
    }

    public void complete(T value) {
        resolve(value);
    }

    public void emit(T value) {
        resolve(value);
    }

    public void reject(Throwable cause) {
        List<Listener> fire;
        synchronized (this) {
            deferred.setRejected(cause);
            fire = take(true);
        }
        for (Listener l : fire) {
            fire(l);
        }
    }

    /** The listeners an outcome reaches; the one-time ones are dropped. */
    private List<Listener> take(boolean rejected) {
        List<Listener> fire = new ArrayList<>();
        for (int i = 0; i < listeners.size(); i++) {
            Listener l = listeners.get(i);
            boolean catcher = l.kind == Kind.CATCH || l.kind == Kind.CATCH_EXCEPTION;
            if (l.kind == Kind.CHILD || catcher == rejected) {
                fire.add(l);
                if (!l.persistent) {
                    listeners.remove(i--);
                }
            }
        }
        return fire;
    }

    @SuppressWarnings("unchecked")
    private void fire(final Listener l) {
        if (l.kind == Kind.CHILD) {
            if (deferred.isResolved()) {
                l.child.runStep(deferred.getResult());
            } else {
                l.child.reject(deferred.getThrowable());
            }
            return;
        }
        run(l.schedule, new Runnable() {
            @Override
            public void run() {
                ScheduleTask<?> previous = CURRENT.get();
                try {
                    switch (l.kind) {
                        case THEN:
                            deferred.onThen(ScheduleTask.this, l.callback);
                            break;
                        case OBSERVE:
                            if (l.schedule == null) {
                                deferred.onObserve(ScheduleTask.this, l.callback);
                            } else {
                                deferred.onObserveOn(ScheduleTask.this, l.callback);
                            }
                            break;
                        case CATCH:
                            deferred.onCatch(ScheduleTask.this, l.callback);
                            break;
                        default:
                            deferred.onCatchException(ScheduleTask.this, l.callback);
                            break;
                    }
                } finally {
                    CURRENT.set(previous);
                }
            }
        });
    }

    /** Adds a listener; a finished step (not a signal) tells a late one at once. */
    private void add(Listener l) {
        boolean now;
        synchronized (this) {
            boolean catcher = l.kind == Kind.CATCH || l.kind == Kind.CATCH_EXCEPTION;
            now = !isSignal() && (l.kind == Kind.CHILD ? !isPending()
                    : catcher ? deferred.isRejected() : deferred.isResolved());
            if (!now || l.persistent) {
                listeners.add(l);
            }
        }
        if (now) {
            fire(l);
        }
    }

    private boolean isPending() {
        return !deferred.isResolved() && !deferred.isRejected();
    }

    // ---- Promise

    @Override
    public Promise<T> root() {
        ScheduleTask<?> task = this;
        while (task.parent != null) {
            task = task.parent;
        }
        @SuppressWarnings("unchecked")
        Promise<T> root = (Promise<T>) task;
        return root;
    }

    @Override
    public ScheduleTask<T> thenOn(Schedule s, Callback2<T> action) {
        ScheduleTask<T> child = new ScheduleTask<>(s, action);
        child.parent = this;
        add(new Listener(Kind.CHILD, s, null, child, isSignal()));
        return child;
    }

    @Override
    public ScheduleTask<T> then(Schedule s, Callback2<T> action) {
        return thenOn(s, action);
    }

    /** Runs on every outcome value of this task (every emit of a signal). */
    @Override
    public Promise<T> then(Callback2<T> action) {
        add(new Listener(Kind.THEN, null, action, null, true));
        return this;
    }

    public Promise<T> subscribe(Callback2<T> action) {
        return then(action);
    }

    @Override
    public Promise<T> observe(Callback2<T> action) {
        add(new Listener(Kind.OBSERVE, null, action, null, false));
        return this;
    }

    @Override
    public Promise<T> observeOn(Schedule s, Callback2<T> action) {
        add(new Listener(Kind.OBSERVE, s == null ? Schedule.CURRENT : s, action, null, false));
        return this;
    }

    @Override
    public Promise<T> done(Schedule s, Callback2<T> action) {
        return observeOn(s, action);
    }

    @Override
    public Promise<T> catchOn(Schedule s, Callback2<Throwable> action) {
        add(new Listener(Kind.CATCH, s == null ? Schedule.CURRENT : s, action, null, false));
        return this;
    }

    @Override
    public Promise<T> fail(Schedule s, Callback2<Throwable> action) {
        return catchOn(s, action);
    }

    @Override
    public Promise<T> catchExceptionOn(Schedule s, Callback2<Exception> action) {
        add(new Listener(Kind.CATCH_EXCEPTION, s == null ? Schedule.CURRENT : s, action, null, false));
        return this;
    }

    /** Resolves this task once every given task has resolved; the first rejection rejects it. */
    @Override
    @SuppressWarnings("unchecked")
    public Promise<T> whenAll(Promise[] tasks) {
        final AtomicInteger left = new AtomicInteger(tasks.length);
        if (tasks.length == 0) {
            resolve(null);
        }
        for (Promise task : tasks) {
            task.observe(new Callback2<Object>() {
                @Override
                public void run(Object value) {
                    if (left.decrementAndGet() == 0) {
                        resolve(null);
                    }
                }
            });
            task.catchOn(Schedule.CURRENT, new Callback2<Throwable>() {
                @Override
                public void run(Throwable cause) {
                    reject(cause);
                }
            });
        }
        return this;
    }

    /** Sets the value without ending the task, so listeners wait for the real outcome. */
    @Override
    public Promise<T> setResult(T val) {
        deferred.setValue(val);
        return this;
    }

    @Override
    public boolean isSuccess() {
        return deferred.isResolved();
    }

    @Override
    public boolean isFailed() {
        return deferred.isRejected();
    }
}
