/*
 * Builds OkHttp clients that share a 20-second read timeout and a 10-second connect timeout; each
 * call returns a separate client instance.
 */
package app.net.client;

import app.network.interceptor.HeaderInterceptor;
import app.network.interceptor.QueryInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClientFactory {
    public static OkHttpClient buildDefaultClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(20L, TimeUnit.SECONDS)
                .connectTimeout(10L, TimeUnit.SECONDS)
                .build();
        return client;
    }


    /**
     * Same timeouts plus two application interceptors, which OkHttp runs in the order added, so
     * QueryInterceptor sees the request after HeaderInterceptor has handled it.
     */
    public static OkHttpClient buildInterceptedClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new QueryInterceptor())
                .readTimeout(20L, TimeUnit.SECONDS)
                .connectTimeout(10L, TimeUnit.SECONDS)
                .build();
        return client;
    }
}
