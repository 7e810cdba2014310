/*
 * Shared uploader that forwards every call to an Uploader created by UploaderFactory when the
 * instance is built. Each method returns silently when no uploader is set, so in that case the
 * callback receives neither success nor error.
 */
package app.common.kit.upload;

import app.common.kit.upload.cancel.CancelController;

import java.io.File;
import java.util.List;

public class UploadManager implements Uploader {

    public static UploadManager instance;

    /**
     * A public field; assigning another Uploader here redirects every later call on the shared
     * instance.
     */
    public Uploader uploader = UploaderFactory.create();

    public static UploadManager getInstance() {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void uploadSecure(File file, UploadCallback callback) {
        // When uploader is null the callback never fires, so callers must not wait on it.
        if (uploader == null) return;
        uploader.uploadSecure(file, callback);
    }

    @Override
    public void uploadSecureWithKey(String key, File file, UploadCallback callback) {
        if (uploader == null) return;
        uploader.uploadSecureWithKey(key, file, callback);
    }

    @Override
    public void uploadWithKey(String savePath, File file, UploadCallback callback) {
        if (uploader == null) return;
        uploader.uploadWithKey(savePath, file, callback);
    }

    @Override
    public void uploadWithCancel(String savePath, File file, UploadCallback callback, CancelController controller) {
        if (uploader == null) return;
        uploader.uploadWithCancel(savePath, file, callback, controller);
    }

    @Override
    public void uploadBatch(String savePath, List<String> fileList, ExportCallback callback) {
        if (uploader == null) return;
        uploader.uploadBatch(savePath, fileList, callback);
    }

    @Override
    public void upload(File file, UploadCallback callback) {
        if (uploader == null) return;
        uploader.upload(file, callback);
    }

}
