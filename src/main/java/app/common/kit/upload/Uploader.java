/*
 * Upload operations: a plain upload, one with a save path, a cancellable one driven by a
 * CancelController, a batch of file paths reported through ExportCallback, and two secure
 * variants.
 */
package app.common.kit.upload;

import app.common.kit.upload.cancel.CancelController;

import java.io.File;
import java.util.List;

public interface Uploader {

    void upload(File file, UploadCallback callback);

    void uploadWithKey(String savePath, File file, UploadCallback callback);

    void uploadWithCancel(String savePath, File file, UploadCallback callback, CancelController controller);

    void uploadBatch(String savePath, List<String> fileList, ExportCallback callback);

    void uploadSecure(File file, UploadCallback callback);

    void uploadSecureWithKey(String savePath, File file, UploadCallback callback);

}
