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

    Promise<T> whenAll(Promise[] tasks);

    Promise<T> setResult(T val);

    boolean isSuccess();

    boolean isFailed();

}
