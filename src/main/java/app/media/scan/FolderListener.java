/*
 * Contract for receiving scanned media items, grouped by folder, then completion.
 */
package app.media.scan;

import com.media.editor.scan.MediaBean;

public interface FolderListener {

    public void onItem(MediaBean item);

    public void onFolderItem(MediaFolder folder, MediaBean mediaBean);

    public void onFinished();

}
