/*
 * Dispatches callbacks of a deferred task by its outcome. Success hooks call ScheduleTask.prepare
 * on the parent, pass getResult() to the action and turn any exception from the action into
 * reject(ex), while catch hooks run only when the task is not resolved. The On variants first call
 * EditSession.ensureReady.
 */
package app.deferred;

import core.session.EditSession;

/**
 * 延迟任务：按结果状态分发回调
 */
public class DeferredTask<T> extends BaseDeferred<T> {

    public DeferredTask(ScheduleTask<T> task) {
        super(task);
    }

    @Override
    public void onThenOn(ScheduleTask<T> parent, Callback2<T> action) {
        EditSession.ensureReady();
        try {
            ScheduleTask.prepare(parent);
            action.run(getResult());
        } catch (Exception ex) {
            reject(ex);
        }
    }

    @Override
    public void onObserveOn(ScheduleTask<T> parent, Callback2<T> action) {
        EditSession.ensureReady();
        // An unresolved task returns before prepare, so the action is skipped entirely.
        if (!isResolved()) {
            return;
        }
        try {
            ScheduleTask.prepare(parent);
            action.run(getResult());
        } catch (Exception ex) {
            reject(ex);
        }
    }

    @Override
    public void onThen(ScheduleTask<T> parent, Callback2<T> action) {
        // Unlike onObserve, this runs the action without checking isResolved.
        try {
            ScheduleTask.prepare(parent);
            action.run(getResult());
        } catch (Exception ex) {
            reject(ex);
        }
    }

    @Override
    public void onObserve(ScheduleTask<T> parent, Callback2<T> action) {
        if (isResolved()) {
            try {
                ScheduleTask.prepare(parent);
                action.run(getResult());
            } catch (Exception ex) {
                reject(ex);
            }
        }
    }

    @Override
    public void onCatchException(ScheduleTask<T> parent, Callback2<Exception> action) {
        // Resolved tasks skip the handler; an exception thrown by the catch action is not caught
        // here and propagates to the caller.
        if (isResolved()) {

        } else {
            ScheduleTask.prepare(parent);
            action.run(getException());
        }
    }

    @Override
    public void onCatch(ScheduleTask<T> parent, Callback2<Throwable> action) {
        if (isResolved()) {

        } else {
            ScheduleTask.prepare(parent);
            action.run(getThrowable());
        }
    }
}
