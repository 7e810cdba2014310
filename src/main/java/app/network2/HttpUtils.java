/*
 * Provides lazily created OkHttp clients and static helpers that send GET, POST, upload and
 * download requests with the app's user agent. Every request helper here takes its client from
 * getClient, except getWithUserAgent, which uses getTimeoutClient. Upload and download go through
 * FileTransfer. Each client's connection-pool executor is swapped by reflection, so an exception
 * from submitting pool work is printed and not thrown. The signing helpers sort a query, append a
 * key and pass the result to DigestUtil to build a sign parameter.
 */
package app.network2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.cloud.config.DigestUtil;
import app.config2.AppConstants;
import common.log.Logger2;
import app.net.ServerHost;

import c.g0.login.UserLoginManager;

import com.media.editor.MediaApplication;
import com.media.editor.util.FileUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

/**
 * The three client fields are volatile so the double-checked locking in the getters publishes
 * fully built clients. All three getters lock on HttpUtils.class.
 */
public class HttpUtils {
    // Shared client instances, created lazily
    public static volatile OkHttpClient client;
    public static volatile OkHttpClient timeoutClient;
    public static volatile OkHttpClient uploadClient;

    public interface ResultListener {
        void onText(String url);

        void onSize(long total);
    }

    /**
     * Replaces the connection pool's executor with one that swallows exceptions thrown on execute.
     */
    public static void replaceExecutor(OkHttpClient _client) {
        if (_client == null) {
            return;
        }
        try {
            ThreadPoolExecutor exe = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                    60L, TimeUnit.SECONDS,
                    new SynchronousQueue < Runnable > (),
                    Util.threadFactory("OkHttp ConnectionPool", true)) {
                @Override
                public void execute(Runnable command) {
                    try {

                        super.execute(command);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            ConnectionPool pool = _client.connectionPool();
            Field mExecutor = pool.getClass().getDeclaredField("executor");
            mExecutor.setAccessible(true);
            mExecutor.set(pool, exe);
            Logger2.d("dev02", "HttpUtils-setExecutor-99->");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized(HttpUtils.class) {
                if (client == null) {
                    OkHttpClient.Builder builderClient=new OkHttpClient.Builder();
                    builderClient.addInterceptor(new ServerHost());
                    client =builderClient.build();
                    replaceExecutor(client);
                }
            }
        }
        return client;
    }

    /**
     * The connect timeout is 20 seconds and the read timeout 30; getClient leaves OkHttp's
     * defaults.
     */
    public static OkHttpClient getTimeoutClient() {
        if (timeoutClient == null) {
            synchronized(HttpUtils.class) {
                if (timeoutClient == null) {
                    OkHttpClient.Builder builderClient=new OkHttpClient.Builder();
                    builderClient.addInterceptor(new ServerHost());
                    builderClient.connectTimeout(20, TimeUnit.SECONDS);
                    builderClient.readTimeout(30, TimeUnit.SECONDS);

                    timeoutClient =builderClient.build();
                    replaceExecutor(timeoutClient);
                }
            }
        }
        return timeoutClient;
    }

    /**
     * Configured the same way as the timeout client but kept as a separate instance, with its own
     * connection pool.
     */
    public static OkHttpClient getUploadClient() {
        if (uploadClient == null) {
            synchronized(HttpUtils.class) {
                if (uploadClient == null) {
                    OkHttpClient.Builder builderClient=new OkHttpClient.Builder();
                    builderClient.addInterceptor(new ServerHost());
                    builderClient.connectTimeout(20, TimeUnit.SECONDS);
                    builderClient.readTimeout(30, TimeUnit.SECONDS);

                    uploadClient =builderClient.build();
                    replaceExecutor(uploadClient);
                }
            }
        }
        return uploadClient;
    }

    /**
     * Returns AppConstants.cacheDir; hashWithTimestamp mixes this value into its digest.
     */
    public static String getAppKey() {
        return AppConstants.cacheDir;
    }

    /**
     * Unix time in whole seconds as a decimal string.
     */
    public static String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Cancels only the queued and running calls of FileTransfer's client; calls made through the
     * clients in this class are not affected.
     */
    public static void cancelAll() {
        // Cancel all requests
        FileTransfer.getClient().dispatcher().cancelAll();
    }

    /**
     * Adds a Cache-Control max-age of 600 seconds to the request. The call is handed to the
     * callback before enqueue, so the callback holds it before any response can arrive.
     */
    public static void getCached(String url, final TemplateCallback callback) {
        CacheControl cacheControl = new CacheControl.Builder()
                .maxAge(600, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .addHeader("User-agent", ApiRequests.getUserAgent())
                .url(url)
                .cacheControl(cacheControl)
                .build();
        Call c = HttpUtils.getClient().newCall(request);
        callback.setCall(c);
        c.enqueue(callback);
    }






    /**
     * Adapts FileTransfer's listener to DownloadListener2, forwarding progress and the completion
     * string unchanged.
     */
    public static void uploadFileWithParams(final File file , String url, Map<String, String> params, final DownloadListener2 listener) {
        FileTransfer.upload(file,url,params, new FileTransfer.TransferListener() {
            @Override
            public void onProgress(long bytesWritten, long contentLength, boolean done) {
                listener.onProgress(bytesWritten, contentLength, done);
            }

            @Override
            public void onComplete(String result) {
                listener.onComplete(result);
            }
        });
    }

    public static void uploadFile(final File file , String url, final DownloadListener2 listener) {
        // Passes null params, so the upload carries only the file.
        uploadFileWithParams(file, url, null, listener);
    }

    public interface DownloadListener2 {
        void onProgress(long bytesReaded, long contentLength, boolean done);
        void onComplete(String msg);
    }

    public static void downloadFile(String url, String dir, String fileName, final DownloadListener2 listener) {
        // Creates the target directory before the transfer starts.
        FileUtil.createDir(dir);
        FileTransfer.download(url,dir,fileName, new FileTransfer.TransferListener() {
            @Override
            public void onProgress(long bytesWritten, long contentLength, boolean done) {
                listener.onProgress(bytesWritten, contentLength, done);
            }

            @Override
            public void onComplete(String result) {
                listener.onComplete(result);
            }
        });
    }



    public static void postBodyWithCookie(String url, RequestBody body, String cookie, final TemplateCallback callback) {
        // An empty or null URL returns without sending anything and without calling the callback;
        // postBody does the same.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Request request = new Request.Builder()
                .addHeader("User-agent",ApiRequests.getUserAgent())
                .url(url)
                .addHeader("Cookie", cookie)
                .post(body)
                .build();
        HttpUtils.getClient().newCall(request).enqueue(callback);
    }

    public static void postBody(String url, RequestBody body, final TemplateCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Request request = new Request.Builder()
                .addHeader("User-agent",ApiRequests.getUserAgent())
                .url(url)
                .post(body)
                .build();
        HttpUtils.getClient().newCall(request).enqueue(callback);
    }



    public static String base64Encode(String str) {
        try {
            return Base64.encodeToString(str.getBytes("utf-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Base64 of the logged-in user's getQPhone value in UTF-8, with no line breaks.
     */
    public static String encodeAccountName(Context context) {
        return base64Encode(UserLoginManager.getInstance(context).getQPhone());
    }

    public static String encodeAccountToken(Context context) {
        return base64Encode(UserLoginManager.getInstance(context).getToken());
    }

    public static String md5Hash(String str) {

        return DigestUtil.digest(str);
    }

    public static String hashWithTimestamp(String str) {

        // The digest input is seconds, then getAppKey, then str; for example "1700000000" + key +
        // str. The result changes from one second to the next.
        return DigestUtil.digest(currentTimestamp() + getAppKey() + str);
    }

    /**
     * Returns "" for empty input or input without "&". Segments without "=" are skipped, so a
     * leading "host/path?" piece drops out. A value keeps everything after the first "=", so
     * "a=b=c" maps a to "b=c". A repeated key keeps its last value. Keys are sorted
     * case-sensitively and then lowercased: "x?&b=2&A=1" gives "a=1&b=2".
     */
    public static String buildSortedQuery(String query) {
        if (TextUtils.isEmpty(query) || !query.contains("&")) {
            return "";
        }
        String[] keyValues = query.split("&");
        Map < String, String > map = new HashMap < > ();
        for (int i = 0; i < keyValues.length; i++) {
            if (TextUtils.isEmpty(keyValues[i]) || !keyValues[i].contains("=")) {
                continue;
            }
            // Splitting on "=" is used only to find the key and whether a value exists; "k="
            // yields one item and maps k to "".
            String[] item = keyValues[i].split("=");
            if (item.length == 1) {
                map.put(item[0], "");
            } else {
                map.put(item[0], keyValues[i].substring((item[0] + "=").length()));
            }
        }
        List < Map.Entry < String, String >> info = new ArrayList < Map.Entry < String, String >> (map.entrySet());
        Collections.sort(info, new Comparator < Map.Entry < String, String >> () {
            @Override
            public int compare(Map.Entry < String, String > o1, Map.Entry < String, String > o2) {
                return (o1.getKey()).compareTo(o2.getKey());
            }
        });
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < info.size(); i++) {
            Map.Entry < String, String > item = info.get(i);
            if(i > 0)
                result.append("&");
            result.append(item.getKey().toLowerCase()).append("=").append(item.getValue());
        }
        return result.toString();
    }

    /**
     * Digests the sorted query plus "&key=" + key and appends the result as "&sign=". The key
     * itself is never added to the returned URL. With no "&" in the URL, only "&key=" + key is
     * digested.
     */
    public static String signUrl(String url, String key) {
        String sortedQuery = buildSortedQuery(url);
        String encodeStr = sortedQuery + "&key=" + key;
        String sign = md5Hash(encodeStr);
        return url + "&sign=" + sign;
    }

    /**
     * Returns the enqueued call so the caller can cancel it.
     */
    public static Call getCallAsync(String url, final TemplateCallback callback) {
        Request request = new Request.Builder()
                .addHeader("User-agent", ApiRequests.getUserAgent())
                .url(url)
                .build();

        Call call = HttpUtils.getClient().newCall(request);
        call.enqueue(callback);
        return call;
    }


    public static void getWithCookies(String url, final TemplateCallback callback) {
        StringBuilder cookies = new StringBuilder();
        try {
            // Both values are URL-encoded so characters such as ";" or "=" cannot break the cookie
            // syntax.
            String currentAccountName = URLEncoder.encode(UserLoginManager.getInstance(MediaApplication.getAppContext()).getQPhone(), "UTF-8");
            String currentToken = URLEncoder.encode(UserLoginManager.getInstance(MediaApplication.getAppContext()).getToken(), "UTF-8");
            cookies.append("Q").append('=').append(currentAccountName);
            // Gives "Q=<account>; T=<token>". If encoding throws, the cookie keeps whatever was
            // appended before the failure.
            cookies.append("; ").append("T").append('=').append(currentToken);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

// Carry account information in the request
        Request request = new Request.Builder()
                .addHeader("User-agent", ApiRequests.getUserAgent())
                .addHeader("Cookie", cookies.toString())
                .url(url)
                .build();

        HttpUtils.getClient().newCall(request).enqueue(callback);
    }

    public static void getWithCookie(String url, String cookie, final TemplateCallback callback) {
// Carry account information in the request
        Request request = new Request.Builder()
                .addHeader("User-agent", ApiRequests.getUserAgent())
                .addHeader("Cookie", cookie)
                .url(url)
                .build();

        HttpUtils.getClient().newCall(request).enqueue(callback);
    }

    public static void getWithUserAgent(String url, final TemplateCallback callback) {
        Request request = new Request.Builder()
                .addHeader("User-agent", ApiRequests.getUserAgent())
                .url(url)
                .build();

        // The only request helper here that uses the timeout client, so its requests fail after 20
        // seconds connecting or 30 seconds reading.
        Call call = HttpUtils.getTimeoutClient().newCall(request);
        call.enqueue(callback);
    }


}
