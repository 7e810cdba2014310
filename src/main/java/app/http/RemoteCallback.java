package app.http;

/**
 * RemoteObserver calls onStart on subscribe and onLastPage after onSuccess or onFailed.
 */
public interface RemoteCallback<T> {

    /**
     * Remote task begin.
     */
    void onStart();

    /**
     * Remote task complete.
     */
    void onComplete();

    boolean shouldContinue();

    /**
     * Remote data has reach the last page.
     */
    void onLastPage();

    /**
     * Remote data received, and it's valid.
     */
    void onSuccess(T data);

    /**
     * Remote task failed.
     */
    void onFailed(int errCode, String errMsg);
}
