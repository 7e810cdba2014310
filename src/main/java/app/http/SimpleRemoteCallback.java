/*
 * A no-op RemoteCallback, so callers can override only the events they need; shouldContinue
 * answers true.
 */
package app.http;

import com.peldavo.gids.baselibs.listener.IRemoteData;

public class SimpleRemoteCallback<T extends IRemoteData> implements RemoteCallback<T> {

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public boolean shouldContinue() {
        return true;
    }

    @Override
    public void onLastPage() {
    }

    @Override
    public void onSuccess(T data) {
    }

    @Override
    public void onFailed(int errCode, String errMsg) {
    }
}
