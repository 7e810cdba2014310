package app.router.callback;

/**
 * 四个操作的回调接口。
 */
public interface ItemActionListener {
    /**
     * 第一个操作回调。
     */
    void onFirstAction();

    /**
     * 第二个操作回调。
     */
    void onSecondAction();

    /**
     * 第三个操作回调。
     */
    void onThirdAction();

    /**
     * 第四个操作回调。
     */
    void onFourthAction();
}
