/*
 * Varargs result callback; callers here read objects[0] as a list or message.
 */
package app.billing;

/**
 * 为支付提供回调接口
 * */
public interface ResultCallback{
    void onResult(Object... objects);
}
