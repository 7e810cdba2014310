/*
 * Fetches upload STS tokens through ApiClient and hands the token bean, or null on failure, to its
 * single TokenCallback. The requesting flag and lastRequestTime keep one request outstanding at a
 * time and space request starts at least 3 s apart. requestKey is sent as the argument of each
 * request, so callers set it before calling requestToken.
 */
package app.stat;

import app.http.BaseRemoteRequest2;
import app.http.RemoteCallback;
import app.http.api.ApiClient;

import com.ixtedex.master.stat.StatTokenData;

public class TokenFetcher extends BaseRemoteRequest2 {
    public static final String TAG = "StatService";
    /**
     * True from the moment a request is issued until its success or failure callback clears it.
     */
    public volatile boolean requesting;
    public volatile long lastRequestTime;
    public TokenCallback callback;
    public String requestKey;

    public interface TokenCallback {
        void onTokenReceived(StatTokenData.StatTokenBean tokenBean);
    }

    public TokenFetcher(TokenCallback callback) {
        this.callback = callback;
        this.requesting = false;
    }

    // Returns false while a request is running or the last one started less than 3 seconds ago.
    public synchronized boolean requestToken() {
        // For example, a call 2 s after the last start returns false, and a call at 3 s or later
        // goes ahead if nothing is running.
        if (requesting || System.currentTimeMillis() - lastRequestTime < 1000 * 3) {
            return false;
        }
        ApiClient.ApiService apiService = ApiClient.getInstance().getApiService();
        if (apiService != null) {
            // Both outcome callbacks clear requesting before notifying, so the receiver can start
            // another request once the 3 s window has passed.
            request(apiService.getAliyunStsToken(requestKey), new RemoteCallback<StatTokenData>() {
                @Override
                public boolean shouldContinue() {
                    return false;
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(StatTokenData statTokenData) {
                    requesting = false;
                    if (callback != null) {
                        // data is passed on as received; a null here takes the same path in the
                        // receiver as a failed request.
                        callback.onTokenReceived(statTokenData.data);
                    }
                }

                @Override
                public void onLastPage() {

                }

                @Override
                public void onFailed(int status, String msg) {
                    requesting = false;
                    if (callback != null) {
                        callback.onTokenReceived(null);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            // Nothing is sent and no state changes, so the next call is not throttled.
            return false;
        }
        // Starts the 3 s window checked above.
        requesting = true;
        lastRequestTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Read by the next requestToken call; StatReporter2 sets it before its requests.
     */
    public void setRequestKey(String requestKey) {
        this.requestKey = requestKey;
    }
}
