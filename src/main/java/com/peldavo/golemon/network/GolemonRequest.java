package com.peldavo.golemon.network;

import base.core.network.RequestCallback;
import base.lib.network.RequestContext;

import com.peldavo.gids.baselibs.listener.IRemoteData;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs one server call off the main thread. A valid answer first goes through saveResult (a
 * subclass keeps or checks it there; throwing turns it into a failure), then to the callback's
 * onSuccess; an invalid answer or an error goes to onFailure.
 */
public class GolemonRequest<T extends IRemoteData> {

    public static final int ERROR_INVALID_DATA = -1;
    public static final int ERROR_NETWORK = -2;

    public void execute(Observable<T> observable, RequestCallback<T> callback) {
        execute(observable, new RequestContext(), callback);
    }

    public void execute(Observable<T> observable, final RequestContext requestContext,
                        final RequestCallback<T> callback) {
        if (observable == null) {
            return;
        }
        observable.subscribeOn(Schedulers.io()).subscribe(data -> {
            if (data == null || !data.dataIsValid()) {
                fail(callback, requestContext, ERROR_INVALID_DATA, "invalid data");
                return;
            }
            try {
                saveResult(data);
            } catch (RuntimeException e) {
                fail(callback, requestContext, ERROR_INVALID_DATA, String.valueOf(e.getMessage()));
                return;
            }
            if (callback != null) {
                callback.onSuccess(data, requestContext);
            }
        }, error -> fail(callback, requestContext, ERROR_NETWORK, String.valueOf(error.getMessage())));
    }

    private void fail(RequestCallback<T> callback, RequestContext requestContext, int code, String message) {
        if (callback != null) {
            callback.onFailure(requestContext, code, message);
        }
    }

    /** Hook run with each valid answer before the callback; throw to report a failure. */
    public void saveResult(T result) {
        onResult(result);
    }

    public void onResult(T result) {
        handleResult(result);
    }

    public void handleResult(T result) {
    }
}
