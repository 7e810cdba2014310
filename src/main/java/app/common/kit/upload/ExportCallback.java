package app.common.kit.upload;

import java.util.List;

/**
 * Receives the URLs from a batch upload, and in the second form the storage keys as well; or the
 * error code and message of the file that stopped it.
 */
public interface ExportCallback {

    void onSuccess(List<String> urls);

    void onSuccessWithKeys(List<String> urls, List<String> keys);

    void onError(int errorCode, String msg);

}
