/*
 * Fetches a log-upload token through the inherited execute and delivers the result only to the
 * given callback, since onResult is empty. Unlike the BaseTokenRequest subclasses, it yields the
 * separate log token type. When the API service is missing it makes no call, so the callback is
 * never invoked.
 */
package app.common.kit.upload.token;

import base.core.network.RequestCallback;
import app.http.api.ApiClient;

import com.peldavo.golemon.network.GolemonRequest;
import com.ixtedex.master.upload.model.UploadLogTokenData;

import io.reactivex.Observable;

public class LogTokenRequest extends GolemonRequest<UploadLogTokenData> {

    @Override
    public void onResult(UploadLogTokenData uploadLogTokenResponse) {

    }

    public void requestLog(RequestCallback<UploadLogTokenData> callback) {
        ApiClient.ApiService apiService = ApiClient.getInstance().getApiService();
        if (apiService != null) {
            Observable<UploadLogTokenData> call = apiService.getLogUploadToken();
            this.execute(call, callback);
        }
    }

}
