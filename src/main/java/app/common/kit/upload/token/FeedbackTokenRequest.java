/*
 * Fetches the upload token for feedback uploads and forwards the payload to the API. It returns
 * null when no API service is available.
 */
package app.common.kit.upload.token;

import app.http.api.ApiClient;

import com.ixtedex.master.upload.model.UploadTokenRemoteData;

import io.reactivex.Observable;

public class FeedbackTokenRequest extends BaseTokenRequest {

    @Override
    public Observable<UploadTokenRemoteData> fetchToken(String payload) {
        ApiClient.ApiService apiService = ApiClient.getInstance().getApiService();
        if (apiService == null) return null;
        return apiService.getFeedbackUploadToken(payload);
    }

}
