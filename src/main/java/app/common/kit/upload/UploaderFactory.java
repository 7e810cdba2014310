/*
 * Returns the concrete Uploader in use, a new QiniuUploader on every call.
 */
package app.common.kit.upload;

import com.ixtedex.master.upload.qiniu.QiniuUploader;

public class UploaderFactory {

    public static Uploader create() {
        //current use qiniu
        return new QiniuUploader();
    }

}
