/*
 * Fetches the upload token for avatar images and ignores the payload. It returns null when the API
 * service is unavailable, and BaseTokenRequest.request then passes that null to execute.
 */
package app.common.kit.upload.token;

import app.http.api.ApiClient;

import com.ixtedex.master.upload.model.UploadTokenRemoteData;

import io.reactivex.Observable;

public class AvatarTokenRequest extends BaseTokenRequest {

    @Override
    public Observable<UploadTokenRemoteData> fetchToken(String payload) {
        ApiClient.ApiService apiService = ApiClient.getInstance().getApiService();
        if (apiService == null) return null;
        return apiService.getAvatarUploadToken();
    }

}
