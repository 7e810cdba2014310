/*
 * Static front over xUtils' x.http() for async GET and POST requests, file downloads and uploads.
 * Each public request method rejects an empty URL, builds RequestParams from
 * ServerHost.url(urlStr) and copies JSONObject entries into query or body parameters. It then
 * sends the request through the generic get or post helper with an adapter that forwards xUtils
 * events to the caller's own callback. The resulting xUtils Cancelable is wrapped as
 * HttpCancelable. Callers never touch xUtils types except through the four generic helpers.
 */
package com.solradex.manager;

import android.text.TextUtils;

import common.log.Logger2;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

import app.net.ServerHost;

/**
 * the http
 */

public class Http {



    /**
     * 下载文件接口。
     *
     * @param urlStr 相对或绝对 URL.
     * @param params 请求参数对象。如果包含特殊参数, 参见 xUtils相关接口
     * @param target 下载后的文件存储地址。
     */
    public static HttpCancelable download(String urlStr, JSONObject params, String target, final HttpProgressCallback callback) {
        // An empty or null URL returns null before any callback fires, so callers must check the
        // return value before using it as a cancel handle.
        if (TextUtils.isEmpty(urlStr)) {
            Logger2.logMessage("LiveFrameworkBaseLib", "url is null, download failed!");
            return null;
        }

        // The request target is whatever ServerHost.url yields for urlStr; the params below are
        // added on top of it.
        RequestParams requestParams = new RequestParams(ServerHost.url(urlStr));
        requestParams.setAutoResume(true); //自动判断断点续传
        requestParams.setSaveFilePath(target);
        // Entries reach the download as query-string parameters, and any entry whose key or string
        // value is empty is dropped; for example {"id":"7","tag":""} adds only id=7.
        if (params != null) {
            Iterator<String> keys = params.keys();
            if (keys != null) {
                while (keys.hasNext()) {
                    // A JSONException on one key is logged and the loop moves on to the next key,
                    // so one bad entry does not stop the request.
                    try {
                        String key = keys.next();
                        String value = params.getString(key);
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            requestParams.addQueryStringParameter(key, value);
                        }
                    } catch (JSONException e) {
                        Logger2.logThrowable("LiveFrameworkBaseLib", e);
                    }
                }
            }
        }
        // The callback is optional, and each event is forwarded only when it is non-null. A
        // cancellation passes on just the exception message. xUtils writes to the save path only
        // for a File result, and success passes on the stored file's path.
        final Callback.Cancelable result = get(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File response) {
                if (callback != null) {
                    callback.onSuccess(response.getAbsolutePath());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callback != null) {
                    callback.onError(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                if (callback != null) {
                    callback.onCancelled(e.getMessage());
                }
            }

            @Override
            public void onFinished() {
                if (callback != null) {
                    callback.onFinished();
                }
            }

            @Override
            public void onWaiting() {
                if (callback != null) {
                    callback.onWaiting();
                }
            }

            @Override
            public void onStarted() {
                if (callback != null) {
                    callback.onStarted();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (callback != null) {
                    callback.onLoading(total, current, isDownloading);
                }
            }
        });
        // The xUtils Cancelable is wrapped so callers hold only HttpCancelable; both methods
        // delegate straight to the captured result, and a null result from xUtils gives null here
        // too.
        if (result != null) {
            return new HttpCancelable() {
                @Override
                public void cancel() {
                    result.cancel();
                }

                @Override
                public boolean isCancelled() {
                    return result.isCancelled();
                }
            };
        }
        return null;
    }

    /**
     * 上传数据
     *
     * @param urlStr             相对或绝对 URL.
     * @param params             请求参数对象。如果包含特殊参数, 参见 网络相关接口
     * @param fileData           上传的文件数据
     * @param progressCallback 回调接口
     */
    public static HttpCancelable upload(String urlStr, JSONObject params, byte[] fileData, final HttpProgressCallback progressCallback) {
        if (TextUtils.isEmpty(urlStr)) {
            Logger2.logMessage("LiveFrameworkBaseLib", "url is null, upload failed!");
            return null;
        }

        // Unlike download and uploadFile, this request is explicitly set to POST before it is
        // handed to the post helper.
        RequestParams requestParams = new RequestParams(ServerHost.url(urlStr));
        requestParams.setMethod(HttpMethod.POST);
        requestParams.setConnectTimeout(30000);  //连接超时 30 秒
        // Params are added with addParameter rather than as query strings; only empty values are
        // skipped, so an entry with an empty key is still passed on.
        if (params != null) {
            Iterator<String> keys = params.keys();
            if (keys != null) {
                while (keys.hasNext()) {
                    try {
                        String key = keys.next();
                        String value = params.getString(key);
                        if (!TextUtils.isEmpty(value)) {
                            requestParams.addParameter(key, value);
                        }
                    } catch (JSONException e) {
                        Logger2.logThrowable("LiveFrameworkBaseLib", e);
                    }
                }

            }
        }
        // The file part is sent under the field name "file" with a fixed content type and file
        // name, with or without params. Multipart is set so that a file alone still goes as that
        // form part, not as the raw body.
        requestParams.setMultipart(true);
        requestParams.addBodyParameter("file", fileData, "image/jpeg", "name.png");
        // The response body arrives as a String and goes to onSuccess unchanged; upload progress
        // reaches the caller through onLoading.
        final Callback.Cancelable result = post(requestParams, new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (progressCallback != null) {
                    progressCallback.onSuccess(response);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (progressCallback != null) {
                    progressCallback.onError(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                if (progressCallback != null) {
                    progressCallback.onCancelled(e.getMessage());
                }
            }

            @Override
            public void onFinished() {
                if (progressCallback != null) {
                    progressCallback.onFinished();
                }
            }

            @Override
            public void onWaiting() {
                if (progressCallback != null) {
                    progressCallback.onWaiting();
                }
            }

            @Override
            public void onStarted() {
                if (progressCallback != null) {
                    progressCallback.onStarted();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (progressCallback != null) {
                    progressCallback.onLoading(total, current, isDownloading);
                }
            }
        });
        if (result != null) {
            return new HttpCancelable() {
                @Override
                public void cancel() {
                    result.cancel();
                }

                @Override
                public boolean isCancelled() {
                    return result.isCancelled();
                }
            };
        }
        return null;
    }


    /**
     * 上传文件接口
     *
     * @param urlStr   相对或绝对 URL.
     * @param params   请求参数对象。如果包含特殊参数, 参见 xUtils相关接口
     * @param files    上传的文件参数
     */
    public static HttpCancelable uploadFile(String urlStr, JSONObject params, JSONObject files, final HttpProgressCallback callback) {
        if (TextUtils.isEmpty(urlStr)) {
            Logger2.logMessage("LiveFrameworkBaseLib", "url is null, upload failed!");
            return null;
        }

        // No method or timeout is set on these params; the request goes as a POST because it is
        // sent through the post helper, and xUtils defaults cover the rest.
        RequestParams requestParams = new RequestParams(ServerHost.url(urlStr));
        // Text params go in the query string, not the body, with empty keys or values dropped as
        // in download.
        if (params != null) {
            Iterator<String> keys = params.keys();
            if (keys != null) {
                while (keys.hasNext()) {
                    try {
                        String key = keys.next();
                        String value = params.getString(key);
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            requestParams.addQueryStringParameter(key, value);
                        }
                    } catch (JSONException e) {
                        Logger2.logThrowable("LiveFrameworkBaseLib", e);
                    }
                }
            }
        }

        // files maps a form field name to a local file path, and each entry becomes a File body
        // part; for example {"avatar":"/sdcard/a.jpg"} sends that file under the field avatar.
        if (files != null) {
            Iterator<String> keys = files.keys();
            if (keys != null) {
                while (keys.hasNext()) {
                    try {
                        String key = keys.next();
                        String value = files.getString(key);
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            requestParams.addBodyParameter(key, new File(value));
                        }
                    } catch (JSONException e) {
                        Logger2.logThrowable("LiveFrameworkBaseLib", e);
                    }
                }
            }
        }

        // As in upload, the server's reply is forwarded as a String and progress events pass
        // through unchanged.
        final Callback.Cancelable result = post(requestParams, new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callback != null) {
                    callback.onError(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                if (callback != null) {
                    callback.onCancelled(e.getMessage());
                }
            }

            @Override
            public void onFinished() {
                if (callback != null) {
                    callback.onFinished();
                }
            }

            @Override
            public void onWaiting() {
                if (callback != null) {
                    callback.onWaiting();
                }

            }

            @Override
            public void onStarted() {
                if (callback != null) {
                    callback.onStarted();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (callback != null) {
                    callback.onLoading(total, current, isDownloading);
                }
            }
        });
        if (result != null) {
            return new HttpCancelable() {
                @Override
                public void cancel() {
                    result.cancel();
                }

                @Override
                public boolean isCancelled() {
                    return result.isCancelled();
                }
            };
        }
        return null;
    }

    /**
     * Get请求接口
     *
     * @param urlStr 相对或绝对 URL.
     * @param params 请求参数对象。如果包含特殊参数, 参见 xUtils相关接口
     */
    public static HttpCancelable get(String urlStr, JSONObject params, final HttpCallback callback) {
        if (TextUtils.isEmpty(urlStr)) {
            Logger2.logMessage("LiveFrameworkBaseLib", "url is null, send request fail!");
            return null;
        }

        RequestParams requestParams = new RequestParams(ServerHost.url(urlStr));
        requestParams.setMaxRetryCount(0);  //不进行retry

        if (params != null) {
            Iterator<String> keys = params.keys();
            if (keys != null) {
                while (keys.hasNext()) {
                    try {
                        String key = keys.next();
                        String value = params.getString(key);
                        // Only the key must be non-empty, so empty values are kept:
                        // {"q":"","page":"2"} sends q=&page=2. Download and uploadFile would drop
                        // q.
                        if (!TextUtils.isEmpty(key)) {
                            requestParams.addQueryStringParameter(key, value);  // 支持json串 和 空字符串 “”
                        }
                    } catch (JSONException e) {
                        Logger2.logThrowable("LiveFrameworkBaseLib", e);
                    }
                }
            }
        }
        // A plain CommonCallback is used, so a caller passing an HttpProgressCallback gets no
        // onStarted, onWaiting or onLoading events from this method.
        final Callback.Cancelable result = get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callback != null) {
                    callback.onError(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                if (callback != null) {
                    callback.onCancelled(e.getMessage());
                }
            }

            @Override
            public void onFinished() {
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
        if (result != null) {
            return new HttpCancelable() {
                @Override
                public void cancel() {
                    result.cancel();
                }

                @Override
                public boolean isCancelled() {
                    return result.isCancelled();
                }
            };
        }
        return null;
    }

    /**
     * post请求接口
     *
     * @param urlStr 相对或绝对 URL.
     * @param params 请求参数对象。如果包含特殊参数, 参见 xUtils相关接口
     * @param callback 执行结果回调
     */
    public static HttpCancelable post(String urlStr, JSONObject params, final HttpCallback callback) {
        if (TextUtils.isEmpty(urlStr)) {
            Logger2.logMessage("LiveFrameworkBaseLib", "url is null, send request fail!");
            return null;
        }

        RequestParams requestParams = new RequestParams(ServerHost.url(urlStr));
        // Retries are disabled as in get, so a failed POST reaches onError after a single attempt.
        requestParams.setMaxRetryCount(0);

        if (params != null) {
            Iterator<String> keys = params.keys();
            if (keys != null) {
                while (keys.hasNext()) {
                    try {
                        String key = keys.next();
                        String value = params.getString(key);
                        // Each entry with a non-empty key becomes a body parameter, empty values
                        // included, so the form body carries every key of the JSONObject.
                        if (!TextUtils.isEmpty(key)) {
                            requestParams.addBodyParameter(key, value);
                        }
                    } catch (JSONException e) {
                        Logger2.logThrowable("LiveFrameworkBaseLib", e);
                    }
                }
            }
        }

        final Callback.Cancelable result = post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callback != null) {
                    callback.onError(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                if (callback != null) {
                    callback.onCancelled(e.getMessage());
                }
            }

            @Override
            public void onFinished() {
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
        if (result != null) {
            return new HttpCancelable() {
                @Override
                public void cancel() {
                    result.cancel();
                }

                @Override
                public boolean isCancelled() {
                    return result.isCancelled();
                }
            };
        }
        return null;
    }

    /**
     * These four generic helpers pass RequestParams straight to x.http() with no URL check and no
     * parameter handling; the public methods above send all their async requests through get and
     * post.
     */
    public static <T> Callback.Cancelable get(RequestParams requestParams, Callback.CommonCallback<T> callback) {
        return x.http().get(requestParams, callback);
    }

    /**
     * getSync and postSync block the calling thread until the response is parsed into resultType,
     * and any failure reaches the caller as a thrown Throwable.
     */
    public static <T> T getSync(RequestParams requestParams, Class<T> resultType) throws Throwable {
        return x.http().getSync(requestParams, resultType);
    }

    public static <T> Callback.Cancelable post(RequestParams requestParams, Callback.CommonCallback<T> callback) {
        return x.http().post(requestParams, callback);
    }

    public static <T> T postSync(RequestParams requestParams, Class<T> resultType) throws Throwable {
        return x.http().postSync(requestParams, resultType);
    }

    public void setUserAgent() {

    }

    /**
     * Callback contract used by get and post; onCancelled receives only the message of the xUtils
     * CancelledException, not the exception itself.
     */
    public interface HttpCallback {
        /**
         * 成功的时候调用。
         *
         * @param result
         */
        void onSuccess(String result);

        /**
         * 网络请求返回错误时调用
         *
         * @param ex         错误原因
         * @param isOnCallback 错误之前是否已经执行了成功的回调(仍然可能抛出异常被这里捕获)。
         */
        void onError(Throwable ex, boolean isOnCallback);

        /**
         * 收到取消异常的时候回调，包含错误信息
         *
         * @param cex
         */
        void onCancelled(String cex);

        /**
         * 都必然会被调用的方法
         * 网络请求完成调用，与成功或失败无关。
         */
        void onFinished();
    }

    /**
     * Adds the lifecycle and progress events that download, upload and uploadFile forward from
     * xUtils; total and current in onLoading are passed through exactly as xUtils reports them.
     */
    public interface HttpProgressCallback extends HttpCallback {
        void onStarted();

        void onWaiting();

        void onLoading(long total, long current, boolean isDownloading);
    }

    /**
     * Library-neutral cancel handle; every implementation in this class is an anonymous wrapper
     * that delegates to an xUtils Cancelable.
     */
    public interface HttpCancelable {
        /**
         * 取消当前请求
         */
        void cancel();

        /**
         * 判断当前请求是否已经取消
         */
        boolean isCancelled();
    }
}
