/*
 * Base for requests that fetch an upload token. Subclasses supply the Observable through
 * fetchToken, and request runs it through the inherited execute with the caller's callback.
 * onResult is empty, so results reach the caller only through that callback.
 */
package app.common.kit.upload.token;

import base.core.network.RequestCallback;

import com.peldavo.golemon.network.GolemonRequest;
import com.ixtedex.master.upload.model.UploadTokenRemoteData;

import io.reactivex.Observable;

public abstract class BaseTokenRequest extends GolemonRequest<UploadTokenRemoteData> {

    @Override
    public void onResult(UploadTokenRemoteData uploadTokenResponse) {

    }

    public abstract Observable<UploadTokenRemoteData> fetchToken(String payload);

    public void request(String payload, RequestCallback<UploadTokenRemoteData> callback) {
        Observable<UploadTokenRemoteData> call = fetchToken(payload);
        this.execute(call, callback);
    }

}
