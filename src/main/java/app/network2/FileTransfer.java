package app.network2;

import app.net.ServerHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * File uploads (multipart POST with progress) and downloads (to dir/fileName with progress) on one
 * shared client. onComplete gets the server's answer for an upload, the saved path for a
 * download, or null when the transfer failed.
 */
public class FileTransfer {

    public interface TransferListener {
        void onProgress(long bytesWritten, long contentLength, boolean done);

        void onComplete(String result);
    }

    public static volatile OkHttpClient client;

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (FileTransfer.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .addInterceptor(new ServerHost())
                            .connectTimeout(20, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }

    public static void upload(File file, String url, Map<String, String> params, final TransferListener listener) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        builder.addFormDataPart("file", file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        Request request = new Request.Builder()
                .addHeader("User-agent", ApiRequests.getUserAgent())
                .url(url)
                .post(new ProgressRequestBody(builder.build(), listener))
                .build();
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onComplete(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    ResponseBody body = response.body();
                    listener.onComplete(response.isSuccessful() && body != null ? body.string() : null);
                } catch (IOException e) {
                    listener.onComplete(null);
                } finally {
                    response.close();
                }
            }
        });
    }

    public static void download(String url, final String dir, final String fileName, final TransferListener listener) {
        Request request = new Request.Builder()
                .addHeader("User-agent", ApiRequests.getUserAgent())
                .url(url)
                .build();
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onComplete(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                File target = new File(dir, fileName);
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        listener.onComplete(null);
                        return;
                    }
                    ResponseBody body = new ProgressResponseBody(response.body(),
                            new ProgressResponseBody.ResponseProgressListener() {
                                @Override
                                public void onProgress(long bytesRead, long contentLength, boolean done) {
                                    listener.onProgress(bytesRead, contentLength, done);
                                }
                            });
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(target);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                    listener.onComplete(target.getAbsolutePath());
                } catch (IOException e) {
                    target.delete();
                    listener.onComplete(null);
                } finally {
                    response.close();
                }
            }
        });
    }
}
