// Stand-in for the Aliyun Log Service Android SDK (com.aliyun.sls.android.sdk): posts a log group
// as JSON to <endpoint><project>/<logstore> with the STS security token, on a background thread,
// and reports the answer (HTTP status, or the "code" of a JSON answer) to the callback.
package com.aliyun.sls.android.sdk;

import android.content.Context;

import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LOGClient {

    private final String endpoint;
    private final StsTokenCredentialProvider credentials;
    private final ClientConfiguration configuration;
    private final ExecutorService executor;

    public LOGClient(Context context, String endpoint, StsTokenCredentialProvider credentials,
                     ClientConfiguration configuration) {
        String base = endpoint.contains("://") ? endpoint : "http://" + endpoint;
        this.endpoint = base.endsWith("/") ? base : base + "/";
        this.credentials = credentials;
        this.configuration = configuration == null ? new ClientConfiguration() : configuration;
        this.executor = Executors.newFixedThreadPool(Math.max(1, this.configuration.getMaxConcurrentRequest()));
    }

    public void asyncPostLog(final PostLogRequest request,
                             final CompletedCallback<PostLogRequest, PostLogResult> callback) throws LogException {
        if (request.mLogGroup == null) {
            throw new LogException("InvalidLogGroup", "log group is null", -1);
        }
        final byte[] body;
        try {
            body = request.mLogGroup.LogGroupToJsonString().getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new LogException("ClientError", e.getMessage(), -1);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                LogException last = null;
                for (int attempt = 0; attempt <= configuration.getMaxErrorRetry(); attempt++) {
                    try {
                        int status = post(request, body);
                        if (callback != null) {
                            callback.onSuccess(request, new PostLogResult(status));
                        }
                        return;
                    } catch (LogException e) {
                        last = e;
                        if (e.responseCode != -1) {
                            break;
                        }
                    }
                }
                if (callback != null) {
                    callback.onFailure(request, last);
                }
            }
        });
    }

    private int post(PostLogRequest request, byte[] body) throws LogException {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(endpoint + request.mProject + "/" + request.mLogStoreName);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(configuration.getConnectionTimeout());
            connection.setReadTimeout(configuration.getSocketTimeout());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("x-log-apiversion", "0.6.0");
            if (credentials != null) {
                connection.setRequestProperty("x-acs-security-token", credentials.getSecurityToken());
                connection.setRequestProperty("x-acs-accesskey-id", credentials.getAccessKeyId());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String answer = read(in);
            if (status == 401 || status == 403) {
                throw new LogException("Unauthorized", answer, 401);
            }
            if (status >= 300) {
                throw new LogException("PostLogFailed", answer, status);
            }
            if (answer.trim().startsWith("{")) {
                JSONObject json = new JSONObject(answer);
                if (json.optInt("code", 0) != 0) {
                    throw new LogException("Unauthorized", json.optString("msg", answer), 401);
                }
            }
            return status;
        } catch (LogException e) {
            throw e;
        } catch (Exception e) {
            throw new LogException("ClientError", String.valueOf(e.getMessage()), -1);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toString("UTF-8");
    }
}
