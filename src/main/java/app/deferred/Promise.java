package app.deferred;

import com.qihoo.qmev3.deferred.Schedule;

/**
 * 异步结果接口：注册回调并获取执行状态
 */
public interface Promise<T> {

    Promise<T> root();

    /**
     * The On variants also take a Schedule. Every registration returns a Promise, so calls can
     * chain.
     */
    Promise<T> catchExceptionOn(Schedule s, Callback2<Exception> action);

    Promise<T> catchOn(Schedule s, Callback2<Throwable> action);

    Promise<T> thenOn(Schedule s, Callback2<T> action);

    Promise<T> observe(Callback2<T> action);

    Promise<T> observeOn(Schedule s, Callback2<T> action);

    Promise<T> then(Callback2<T> action);

    /** Same as thenOn. */
    Promise<T> then(Schedule s, Callback2<T> action);

    /** Same as observeOn: runs once the task is resolved. */
    Promise<T> done(Schedule s, Callback2<T> action);

    /** Same as catchOn: runs once the task is rejected. */
    Promise<T> fail(Schedule s, Callback2<Throwable> action);

    Promise<T> whenAll(Promise[] tasks);

    Promise<T> setResult(T val);

    /** Starts the chain this task belongs to, from its first step, with the given value. */
    Promise<T> start(T value);

    boolean isSuccess();

    boolean isFailed();

}
