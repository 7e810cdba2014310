/*
 * Sends one batch of StatEntity records to the log service as a single PostLogRequest and reports
 * the outcome through an optional UploadCallback. The task is itself the request: the constructor
 * passes project, logstore and log group to PostLogRequest and keeps the entity list, and upload
 * hands the task to LOGClient.asyncPostLog. Both the asynchronous failure path and a synchronous
 * throw give the caller back the same entity list with an error code and a response code.
 */
package app.stat;

import common.log.Logger2;

import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.peldavo.gids.baselibs.stat.StatEntity;

import java.util.ArrayList;

public class LogUploadTask extends PostLogRequest {
    public interface UploadCallback {
        void onSuccess();

        void onFailure(ArrayList<StatEntity> requestEntities, String errorCode, int responseCode);
    }

    public ArrayList<StatEntity> entities;
    public UploadCallback callback;

    public static final String LOG_TAG = "StatService";
    public static final int HTTP_BAD_REQUEST_CODE = 400;
    public static final int HTTP_UNAUTHORIZED_CODE = 401;
    public static final String UNAUTHORIZED_MESSAGE = "Unauthorized";

    public LogUploadTask(String project, String logstore, LogGroup logGroup, ArrayList<StatEntity> entities) {
        super(project, logstore, logGroup);
        this.entities = entities;
    }

    /**
     * Returns this for chaining; the asynchronous handlers read the field when the result arrives,
     * so a callback set after upload is still the one notified.
     */
    public LogUploadTask setCallback(UploadCallback callback) {
        this.callback = callback;
        return this;
    }

    public void upload(LOGClient logClient) {
        // A null or empty list or a null client ends the call silently: nothing is posted and no
        // callback fires.
        if (entities == null || entities.isEmpty() || logClient == null) {
            return;
        }

        try {
            // upload
            logClient.asyncPostLog(this,
                    new CompletedCallback<PostLogRequest, PostLogResult>() {
                        @Override
                        public void onSuccess(
                                PostLogRequest request,
                                PostLogResult result) {
                            Logger2.log(LOG_TAG, "onPostSuccess");
                            if (LogUploadTask.this.callback != null) {
                                LogUploadTask.this.callback.onSuccess();
                            }
                        }

                        @Override
                        public void onFailure(PostLogRequest request, LogException error) {
                            // When the SDK reports no exception object, the callback still gets ""
                            // as error code and -1 as response code.
                            String errorCode = "";
                            int responseCode = -1;
                            if (error != null) {
                                errorCode = error.getErrorCode();
                                responseCode = error.responseCode;
                                Logger2.log(LOG_TAG, "onPostFailure, errorCode = " + errorCode + " ; errMsg = " + error.getErrorMessage() + " ; responseCode = " + responseCode);
                            }

                            if (LogUploadTask.this.callback != null) {
                                LogUploadTask.this.callback.onFailure(LogUploadTask.this.entities, errorCode, responseCode);
                            }
                        }
                    });
        }
        catch (LogException e) {
            // A LogException or OutOfMemoryError thrown by the call itself is printed and
            // the list is handed back through the callback.
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(entities, e.getErrorCode(), e.responseCode);
            }
        }
        catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (callback != null) {
                // An OutOfMemoryError carries no code, so this passes "" and -1, the same values
                // as the null-error case.
                callback.onFailure(entities, "", -1);
            }
        }
    }
}
