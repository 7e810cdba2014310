/*
 * Turns RxJava events for one remote call into RemoteCallback calls, sorting each item into
 * success or failure by its validity flag. onSubscribe starts the callback, onNext reports the
 * item, onError maps the throwable to a code and message, and onComplete finishes the callback and
 * detaches it.
 */
package app.http;

import com.peldavo.gids.baselibs.listener.IRemoteData;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

public class RemoteObserver<T extends IRemoteData> implements Observer<T> {

    public RemoteCallback<T> callback;
    public T data;

    public RemoteObserver(RemoteCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onNext(T data) {
        this.data = data;
        if (data == null) {
            if (callback != null) {
                callback.onFailed(124, "server not return data");
            }
        } else if (!data.dataIsValid()) {
            if (callback != null) {
                callback.onFailed(this.data.getErrCode(), this.data.getErrMsg());
            }
        } else {
            if (callback != null) {
                callback.onSuccess(data);
            }
        }
        // This is checked after success or failure is reported, so a last-page item triggers
        // onLastPage as a second call.
        if (data != null && data.isLastPage()) {
            if (callback != null) {
                callback.onLastPage();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        int errCode = 0;
        String errMsg = "";
        // HTTP errors report the response status, and other exceptions use code 20 with their
        // message. Other throwables fall back to the last item's code and message, or to code 0
        // when no item arrived.
        if (e instanceof HttpException) {
            HttpException exc = (HttpException) e;
            errCode = exc.response().code();
            errMsg = exc.response().message();
        } else if (e instanceof Exception) {
            Exception exc = (Exception) e;
            errCode = 20;
            errMsg = exc.getMessage();
        } else if (data != null) {
            errCode = data.getErrCode();
            errMsg = data.getErrMsg();
        }
        if (callback != null) {
            callback.onFailed(errCode, errMsg);
        }
    }

    @Override
    public void onComplete() {
        if (callback != null) {
            callback.onComplete();
            // The callback is dropped so that no later event reaches it.
            callback = null;
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (callback != null) {
            callback.onStart();
        }
    }
}
