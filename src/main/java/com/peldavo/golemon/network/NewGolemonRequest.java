package com.peldavo.golemon.network;

import base.core.network.RequestCallback;

import com.peldavo.gids.baselibs.listener.IRemoteData;

import io.reactivex.Observable;

/**
 * A request object that runs calls of any answer type (one GolemonRequest per call).
 */
public class NewGolemonRequest {

    public <T extends IRemoteData> void execute(Observable<T> observable, RequestCallback<T> callback) {
        new GolemonRequest<T>().execute(observable, callback);
    }

    public <T extends IRemoteData> void enqueue(Observable<T> observable, RequestCallback<T> callback) {
        execute(observable, callback);
    }
}
