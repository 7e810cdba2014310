package app.common.kit.upload.token;

import app.base.lib.core.network.RequestCallback;
import app.network.api.ApiClient;

import com.peldavo.golemon.network.GolemonRequest;
import com.ixtedex.master.upload.model.UploadLogTokenData;

import e.a.z;

/**
 * Not a BaseTokenRequest subclass, because the log token has its own response type,
 * UploadLogTokenData.
 */
public class LogTokenRequest extends GolemonRequest<UploadLogTokenData> {

    @Override
    public void onResult(UploadLogTokenData uploadLogTokenResponse) {

    }

    public void requestLog(RequestCallback<UploadLogTokenData> callback) {
        ApiClient.ApiService apiService = ApiClient.getInstance().getApiService();
        // Without an API service nothing is sent and the callback never fires.
        if (apiService != null) {
            z<UploadLogTokenData> call = apiService.getLogUploadToken();
            this.execute(call, callback);
        }
    }

}
