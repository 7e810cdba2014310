/*
 * Abstract one-value callback whose run method receives each delivered value.
 */
package app.deferred;

/**
 * 回调：接收一个值并执行操作
 */
public abstract class Callback2<T> {

    public abstract void run(T value);
}
