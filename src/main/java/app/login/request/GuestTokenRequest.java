/*
 * Asks the API for a guest token for a client id and nonce, and hands the call and callback to the
 * inherited request method.
 */
package app.login.request;

import app.http.BaseRemoteRequest2;
import app.http.RemoteCallback;
import app.http.api.ApiClient;
import app.http.api.ApiClient.ApiService;

import com.ixtedex.master.login.model.GuestTokenRemoteData;

public class GuestTokenRequest extends BaseRemoteRequest2 {

    public final String requestTag = "GuestTokenRequest";

    public GuestTokenRequest() {

    }

    public void requestGuestToken(String clientId,
                                  String nonce,
                                  RemoteCallback<GuestTokenRemoteData> callback) {
        ApiService service = ApiClient.getInstance().getApiService();
        // Without a service, nothing is sent and the callback is never invoked.
        if (service == null) {
            return;
        }

        request(service.getGuestToken(clientId, nonce), callback);
    }
}
