/*
 * Sends a Google login through the shared ApiService and routes the response to the caller through
 * BaseRemoteRequest, which keeps the latest item in data.
 */
package app.login.request;

import android.content.Context;

import app.http.RemoteCallback;
import app.http.api.ApiClient;
import app.http.api.ApiClient.ApiService;

import com.ixtedex.master.login.auth.model.GoogleAuthInfo;
import com.ixtedex.master.login.model.LoginRemoteData;

public class GoogleLoginRequest extends LoginBaseRequest {

    public final String requestTag = "GoogleLoginRequest";

    public GoogleAuthInfo authInfo;
    public String accessToken;

    public GoogleLoginRequest(GoogleAuthInfo authInfo, String accessToken) {
        this.authInfo = authInfo;
        this.accessToken = accessToken;
    }

    @Override
    public void execute(Context context, RemoteCallback<LoginRemoteData> callback) {
        ApiService service = ApiClient.getInstance().getApiService();
        // Without a service, no request is made and the callback receives no event.
        if (service != null) {
            subscribeData(service.loginWithGoogle(authInfo, accessToken), callback);
        }
    }

    @Override
    public void onData(LoginRemoteData data) {

    }
}
