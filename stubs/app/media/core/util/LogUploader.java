// Stand-in for the log-upload service: the editor sends its logs to a server after an export
// error. upload() zips the log folder and sends it to the app server's log store: an upload token
// from log/token/imlog, then the file posted to the token's upload url (the local server keeps it
// under uploads/log/ in its state folder).
package app.media.core.util;

import app.http.api.ApiClient;
import app.net.ServerHost;

import com.ixtedex.master.upload.model.UploadTokenRemoteData;
import com.media.editor.MediaApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class LogUploader {

    public interface UploadCallback {
        void onFailure(String errorMsg);

        void onProgress(long current, long total, boolean isComplete);
    }

    public static String LOG_DIR = new File(MediaApplication.getAppContext().getFilesDir(), "log").getPath();

    /** Folder of the logs to send. */
    public static String getLogPath() {
        return LOG_DIR;
    }

    public static void prepareLogs() {
        new File(LOG_DIR).mkdirs();
    }

    /**
     * Sends the folder's files as one zip named after the device;
     * the callback hears how it went, off the main thread.
     */
    public static void upload(final String path, final String deviceId, final UploadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File zip = zip(new File(path), deviceId);
                    UploadTokenRemoteData token =
                            ApiClient.getInstance().getApiService().getLogUploadToken().blockingFirst();
                    if (!token.dataIsValid()) {
                        throw new IOException("no upload token: " + token.msg);
                    }
                    RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("token", token.data.token)
                            .addFormDataPart("key", token.data.key)
                            .addFormDataPart("file", zip.getName(),
                                    RequestBody.create(MediaType.parse("application/zip"), zip))
                            .build();
                    Request request = new Request.Builder().url(token.data.upload_url).post(body).build();
                    OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ServerHost()).build();
                    try (Response response = client.newCall(request).execute()) {
                        JSONObject answer = new JSONObject(response.body().string());
                        if (answer.optInt("code", -1) != 0) {
                            throw new IOException(answer.optString("msg", "upload failed"));
                        }
                    }
                    if (callback != null) {
                        callback.onProgress(zip.length(), zip.length(), true);
                    }
                    zip.delete();
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(String.valueOf(e.getMessage()));
                    }
                }
            }
        }).start();
    }

    private static File zip(File dir, String deviceId) throws IOException {
        File zip = new File(MediaApplication.getAppContext().getCacheDir(), "log-" + deviceId + ".zip");
        File[] files = dir.listFiles();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File file : files == null ? new File[0] : files) {
                if (file.isFile()) {
                    out.putNextEntry(new ZipEntry(file.getName()));
                    try (InputStream in = new FileInputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    out.closeEntry();
                }
            }
        }
        return zip;
    }
}
