package com.ixtedex.master.upload.qiniu;

import android.text.TextUtils;

import app.common.kit.upload.ExportCallback;
import app.common.kit.upload.UploadCallback;
import app.common.kit.upload.UploadConstants;
import app.common.kit.upload.Uploader;
import app.common.kit.upload.cancel.CancelController;
import app.common.kit.upload.token.AvatarTokenRequest;
import app.common.kit.upload.token.BaseTokenRequest;
import app.common.kit.upload.token.VideoTokenRequest;
import app.net.ServerHost;
import base.core.network.RequestCallback;
import base.lib.network.RequestContext;

import com.ixtedex.master.upload.model.UploadTokenRemoteData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cloud store upload: asks the app server for an upload token (video or image), then posts the
 * file as a multipart form (token, key, file) to the token's upload url; the answer gives the
 * stored file's url. Callbacks come on a background thread.
 */
public class QiniuUploader implements Uploader {

    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ServerHost()).build();

    private static boolean isVideo(File file) {
        String name = file.getName().toLowerCase();
        return name.endsWith(".mp4") || name.endsWith(".mov") || name.endsWith(".3gp") || name.endsWith(".webm");
    }

    @Override
    public void upload(File file, UploadCallback callback) {
        uploadWithCancel(null, file, callback, null);
    }

    @Override
    public void uploadWithKey(String savePath, File file, UploadCallback callback) {
        uploadWithCancel(savePath, file, callback, null);
    }

    @Override
    public void uploadSecure(File file, UploadCallback callback) {
        uploadWithCancel(null, file, callback, null);
    }

    @Override
    public void uploadSecureWithKey(String savePath, File file, UploadCallback callback) {
        uploadWithCancel(savePath, file, callback, null);
    }

    @Override
    public void uploadWithCancel(final String savePath, final File file, final UploadCallback callback,
                                 final CancelController controller) {
        if (file == null || !file.isFile()) {
            callback.onError(UploadConstants.ResultCode.ERROR_FAILED, "file missing");
            return;
        }
        BaseTokenRequest tokenRequest = isVideo(file) ? new VideoTokenRequest() : new AvatarTokenRequest();
        tokenRequest.request(isVideo(file) ? "video" : "image", new RequestCallback<UploadTokenRemoteData>() {
            @Override
            public void onSuccess(UploadTokenRemoteData data, RequestContext requestContext) {
                if (controller != null && controller.getCancelCheck() != null && controller.getCancelCheck().isCancelled()) {
                    callback.onError(UploadConstants.ResultCode.ERROR_CANCELLED, "cancelled");
                    return;
                }
                String key = TextUtils.isEmpty(savePath) ? data.data.key : savePath;
                post(data.data, key, file, callback);
            }

            @Override
            public void onFailure(RequestContext requestContext, int code, String message) {
                callback.onError(UploadConstants.ResultCode.ERROR_TOKEN, message);
            }
        });
    }

    private void post(UploadTokenRemoteData.UploadToken token, String key, File file, UploadCallback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token.token)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        if (!TextUtils.isEmpty(key)) {
            body.addFormDataPart("key", key);
        }
        Request request = new Request.Builder().url(token.upload_url).post(body.build()).build();
        try (Response response = client.newCall(request).execute()) {
            JSONObject json = new JSONObject(response.body() == null ? "" : response.body().string());
            if (response.isSuccessful() && json.optInt("code", -1) == 0 && json.has("url")) {
                callback.onSuccess(json.getString("url"));
            } else {
                callback.onError(UploadConstants.ResultCode.ERROR_FAILED, json.optString("msg", "upload failed"));
            }
        } catch (IOException e) {
            callback.onError(UploadConstants.ResultCode.ERROR_NETWORK, String.valueOf(e.getMessage()));
        } catch (JSONException e) {
            callback.onError(UploadConstants.ResultCode.ERROR_FAILED, "answer unreadable");
        }
    }

    /**
     * Uploads the files one after another; the callback gets the urls and keys once all are stored,
     * or the error of the first file that fails, which ends the batch.
     */
    @Override
    public void uploadBatch(final String savePath, final List<String> fileList, final ExportCallback callback) {
        final List<String> urls = new ArrayList<>();
        final List<String> keys = new ArrayList<>();
        uploadNext(savePath, fileList, 0, urls, keys, callback);
    }

    private void uploadNext(final String savePath, final List<String> files, final int index,
                            final List<String> urls, final List<String> keys, final ExportCallback callback) {
        if (index >= files.size()) {
            callback.onSuccess(urls);
            callback.onSuccessWithKeys(urls, keys);
            return;
        }
        final File file = new File(files.get(index));
        final String key = TextUtils.isEmpty(savePath) ? null : savePath + "/" + file.getName();
        uploadWithKey(key, file, new UploadCallback() {
            @Override
            public void onSuccess(String url) {
                urls.add(url);
                keys.add(key == null ? "" : key);
                uploadNext(savePath, files, index + 1, urls, keys, callback);
            }

            @Override
            public void onError(int errorCode, String msg) {
                callback.onError(errorCode, msg);
            }
        });
    }
}
