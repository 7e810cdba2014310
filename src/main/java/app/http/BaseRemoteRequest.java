/*
 * Subscribes a remote observable on the io scheduler and stores each item it emits. Valid items go
 * to the subclass's onData before RemoteObserver forwards them to the callback.
 */
package app.http;

import com.peldavo.gids.baselibs.listener.IRemoteData;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

@Deprecated
public abstract class BaseRemoteRequest<T extends IRemoteData> {

    public T data;

    public BaseRemoteRequest() {

    }

    public void subscribeData(Observable<T> observable, RemoteCallback<T> callback) {
        if (observable != null) {
            // There is no observeOn here, so onData and the callback methods run on a background
            // io thread unless the source itself switches threads.
            observable.subscribeOn(Schedulers.io())
                .subscribe(new RemoteObserver(callback) {

                    @Override
                    public void onNext(IRemoteData remoteData) {
                        BaseRemoteRequest.this.data = (T) remoteData;
                        if (getData() != null && getData().dataIsValid()) {
                            onData(getData());
                        }
                        super.onNext(remoteData);
                    }
                });
        }
    }

    public abstract void onData(T data);

    public T getData() {
        return data;
    }
}
