package app.net;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one setting that points the app's servers at another host. When the Java system property
 * "app.server" holds a base URL (e.g. "http://127.0.0.1:8080/", the local server in
 * stubs/stubserver), every request that passes this interceptor, and every URL built through
 * url(), keeps its path and query but goes to that host. Without the property the code's own
 * hosts stay as written.
 */
public class ServerHost implements Interceptor {
    public static final String KEY = "app.server";

    public static String url(String url) {
        String base = System.getProperty(KEY);
        if (TextUtils.isEmpty(base) || TextUtils.isEmpty(url)) {
            return url;
        }
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        int query = url.indexOf('?', scheme + 3);
        if (query >= 0 && (path < 0 || query < path)) {
            return base + url.substring(query);
        }
        return path < 0 ? base : base + url.substring(path + 1);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String from = request.url().toString();
        String to = url(from);
        if (to.equals(from)) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().url(to).build());
    }
}
