/*
 * Reports a single upload's resulting URL, or an error code and message.
 */
package app.common.kit.upload;

public interface UploadCallback {

    void onSuccess(String url);

    void onError(int errorCode, String msg);

}
