/*
 * Scan lifecycle events: start, progress, per-folder results with running folder and file counts,
 * the total found, and completion.
 */
package app.media.scan;

import com.media.editor.scan.MediaBean;

import java.util.List;

public interface ScanCallback {

    public void onTotalFound(int total);

    public void onProgress(int folders, int files, String currentPath);

    public void onScanDone(int totalFound);

    public void onStart();

    public void onFolderScanned(int folders, int files, String currentPath,
            List<MediaBean> photos, List<MediaBean> videos);

}
