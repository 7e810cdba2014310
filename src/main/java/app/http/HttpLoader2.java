/*
 * Builds one shared OkHttp client when the class loads and hands out Retrofit instances bound to
 * it. Class loading runs init, which first updates the security provider. It then chains three
 * interceptors and timeouts, plus a TLS 1.2 socket setup on older Android versions, into the
 * builder. Each Retrofit built afterwards reuses that static client, with Gson conversion and
 * RxJava 2 call adapters.
 */
package app.http;

import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.ixtedex.master.MainApplication;


import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.network.interceptor.HeaderInterceptor;
import app.network.interceptor.QueryInterceptor;
import app.net.ServerHost;
import app.net.tls.TlsSocketFactory;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpLoader2 {

    public static final String TAG = "GoLemonHttpLoader";

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully constructed object to
     * other threads.
     */
    public static volatile HttpLoader2 instance;

    public static HttpLoader2 getInstance() {
        if (instance == null) {
            synchronized (HttpLoader2.class) {
                if (instance == null) {
                    instance = new HttpLoader2();
                }
            }
        }
        return instance;
    }

    /**
     * Static so it can be reached after init; each init call replaces it.
     */
    public static QueryInterceptor interceptor;

    public static OkHttpClient client;

    static {
        // Runs once per class load, so the client exists before getInstance or any Retrofit can
        // use it.
        init();
    }

    /**
     * A null KeyStore makes the factory load the platform's default trusted certificates. This
     * returns null if the algorithm or store fails, or if the factory does not yield exactly one
     * X509TrustManager.
     */
    public static X509TrustManager getTrustManager() {
        TrustManagerFactory factory = null;
        try {
            factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
            return null;
        } catch (KeyStoreException kse) {
            kse.printStackTrace();
            return null;
        }
        TrustManager[] trustManagers = factory.getTrustManagers();
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            return null;
        }
        return (X509TrustManager) trustManagers[0];
    }

    public static void init() {
        // Done before the builder is set up, so the TLS setup below runs against the updated
        // provider.
        installProvider();

        interceptor = new QueryInterceptor();
        // Application interceptors run in the order added: ServerHost, then HeaderInterceptor,
        // then the query interceptor, each seeing the request the previous one passed on.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new ServerHost())
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(interceptor)
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .followRedirects(true)
                .followSslRedirects(true);
        enableTls(builder);

        client = builder.build();
    }

    public <T> T create(String url, Class<T> clazz) {
        return getRetrofit(url).create(clazz);
    }

    public static OkHttpClient.Builder enableTls(OkHttpClient.Builder client) {
        // Versions outside this range skip the block and keep OkHttp's default socket factory and
        // connection specs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                // Forces TLS 1.2 on API levels 16 to 21.
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                sc.init(null, null, null);
                X509TrustManager x509TrustManager = getTrustManager();
                // With no usable trust manager, the single-argument setter is used, which takes
                // only the socket factory.
                if (x509TrustManager == null) {
                    client.sslSocketFactory(new TlsSocketFactory(sc.getSocketFactory()));
                } else {
                    client.sslSocketFactory(new TlsSocketFactory(sc.getSocketFactory()), x509TrustManager);
                }

                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();

                // Specs are tried in list order: TLS 1.2 only first, then the compatible TLS set,
                // then plain HTTP for cleartext URLs.
                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                client.connectionSpecs(specs);
            } catch (Exception exc) { }
        }
        return client;
    }

    public Retrofit buildRetrofit(String baseUrl) {
        // Retrofit needs a base URL, so an empty or null one yields null rather than reaching the
        // builder.
        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
    }

    /**
     * Play Services failures are printed and ignored, so init goes on to build the client either
     * way. This needs the application instance to exist when the class loads.
     */
    public static void installProvider() {
        try {
            ProviderInstaller.installIfNeeded(MainApplication.getInstance());
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    public Retrofit getRetrofit(String cachedUrl) {
        if (TextUtils.isEmpty(cachedUrl)) {
            return null;
        }

        Retrofit retrofit = buildRetrofit(cachedUrl);
        if (retrofit == null) return null;
        return retrofit;
    }
}
