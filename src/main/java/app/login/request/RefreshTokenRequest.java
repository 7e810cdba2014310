/*
 * Requests a fresh auth token from a guest token, and hands the call and callback to the inherited
 * request method.
 */
package app.login.request;

import android.content.Context;

import app.http.BaseRemoteRequest2;
import app.http.RemoteCallback;
import app.http.api.ApiClient;
import app.http.api.ApiClient.ApiService;

import com.ixtedex.master.login.model.LoginRemoteData;

public class RefreshTokenRequest extends BaseRemoteRequest2 {

    public static final int STATUS_TOKEN_EXPIRED = 410;

    public final String requestTag = "RefreshAuthTokenRequest";

    public RefreshTokenRequest() {

    }

    public void refreshToken(Context context,
                             String guestToken,
                             RemoteCallback<LoginRemoteData> callback) {
        ApiService service = ApiClient.getInstance().getApiService();
        // A null service skips the request, leaving the callback without any event.
        if (service != null) {
            request(service.refreshAuthToken(guestToken), callback);
        }
    }
}
