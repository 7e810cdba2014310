/*
 * Subscribes a caller's Observable on the RxJava IO scheduler and hands each result to a
 * RemoteObserver built from the caller's RemoteCallback. The three-argument form can also pass
 * every item to a DataCallback before the observer's own handling runs.
 */
package app.http;

import com.peldavo.gids.baselibs.listener.IRemoteData;
import com.ixtedex.master.networkLemon.LemonRemoteData;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public abstract class BaseRemoteRequest2 {
    public static final int ERROR_CODE_A = 10001;
    public static final int ERROR_CODE_B = 10003;
    public static final int ERROR_CODE_C = 20001;

    public <T extends IRemoteData> boolean request(Observable<T> source,
                                                   RemoteCallback<T> callback) {
        return request(source, callback, null);
    }

    public <T extends IRemoteData> boolean request(Observable<T> source,
                                                   RemoteCallback<T> callback, final DataCallback<T> dataCallback) {
        // A null source is refused by returning false, and nothing is subscribed; true only means
        // the subscription was started, not that it succeeded.
        if (source == null) {
            return false;
        }
        source.subscribeOn(Schedulers.io())
                .subscribe(new RemoteObserver<T>(callback) {
                    @Override
                    public void onNext(T data) {
                        // The optional DataCallback sees each item first, then RemoteObserver's
                        // onNext runs, so its side effects come before any callback handling.
                        if (dataCallback != null) {
                            dataCallback.onData(data);
                        }
                        super.onNext(data);
                    }
                });
        return true;
    }

    public void handleRemoteData(final LemonRemoteData remoteData) {
    }

    public interface DataCallback<T> {
        public void onData(T data);
    }
}
