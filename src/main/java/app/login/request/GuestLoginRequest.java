/*
 * Signs and sends a guest login. Each input and the device value from ClientInfo are URL-encoded
 * and joined in a fixed key order. The app key is appended and the result is hashed with MD5 to
 * form the request signature.
 */
package app.login.request;

import app.http.BaseRemoteRequest2;
import app.http.ClientInfo;
import app.http.RemoteCallback;
import app.http.api.ApiClient;
import app.http.api.ApiClient.ApiService;

import common.util.HexUtils;

import com.ixtedex.master.login.model.GuestLoginRemoteData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GuestLoginRequest extends BaseRemoteRequest2 {

    public final String requestTag = "GuestLoginRequest";

    public GuestLoginRequest() {

    }

    public void loginGuest(String guestToken,
                                    String timestamp,
                                    String nonce,
                                    String appKey,
                                    RemoteCallback<GuestLoginRemoteData> callback) {
        ApiService service = ApiClient.getInstance().getApiService();
        // Without a service, the call returns silently and the callback gets nothing.
        if (service == null) {
            return;
        }

        String did = ClientInfo.getInstance().getM2();
        String encodedDid;
        // UTF-8 is a charset every Java platform must support, so the raw fallback is not reached
        // in practice.
        try {
            encodedDid = URLEncoder.encode(did, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedDid = did;
        }

        String encodedTimestamp;
        try {
            encodedTimestamp = URLEncoder.encode(timestamp, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedTimestamp = timestamp;
        }

        String encodedNonce;
        try {
            encodedNonce = URLEncoder.encode(nonce, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedNonce = nonce;
        }

        String encodedToken;
        try {
            encodedToken = URLEncoder.encode(guestToken, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedToken = guestToken;
        }

        // The signature is built from the encoded values; the request itself takes the raw ones.
        StringBuilder b = new StringBuilder();
        // Keys go in alphabetical order. For example, did x, nonce "ab c", token t and ts 5 give
        // m2=x&nonce_str=ab+c&token=t&ts=5, since URLEncoder turns a space into +.
        b.append("m2=").append(encodedDid)
                .append("&nonce_str=").append(encodedNonce)
                .append("&token=").append(encodedToken)
                .append("&ts=").append(encodedTimestamp);
        String sign = b.toString();

        // The app key is appended directly, without a separator, before hashing.
        String appHash = HexUtils.md5(sign + appKey);

        request(service.loginAsGuest(guestToken, did, timestamp, nonce, appHash), callback);
    }
}
