package app.export;

/**
 * Told by SelectVideoQuality when the export settings are chosen: go on with the export, and with
 * uploading it too when isExportAndUpload.
 */
public interface ExportCallback {
    void doNext(boolean isExportAndUpload);
}
