/*
 * Rewrites every outgoing OkHttp request to carry the current user's auth token in the mvAuth
 * header and the app's User-Agent, then passes it down the chain.
 */
package app.network.interceptor;

import app.network2.ApiRequests;

import com.ixtedex.master.login.user.User;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    public String TAG = "HeaderInterceptor";

    private String toStringOrEmpty(Object object) {
        return (object == null) ? "" : object.toString();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder builder = original.newBuilder();
        // header() replaces any existing value. A null token becomes "" because OkHttp rejects
        // null header values, and the token is read again on every request.
        builder.header("mvAuth", toStringOrEmpty(User.getInstance().getAuthToken()));
        builder.header("User-Agent", ApiRequests.getUserAgent());

        // Passing the original method and body keeps the verb and payload unchanged; only the
        // headers differ.
        Request request = builder.method(original.method(), original.body()).build();
        return chain.proceed(request);
    }
}
