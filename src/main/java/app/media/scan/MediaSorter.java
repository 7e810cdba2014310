package app.media.scan;

import com.media.editor.scan.MediaBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders scanned media newest first (by modification time), as the picker lists them.
 */
public class MediaSorter {
    public static void sort(List<MediaBean> media) {
        synchronized (media) {
            Collections.sort(media, new Comparator<MediaBean>() {
                @Override
                public int compare(MediaBean a, MediaBean b) {
                    return Long.compare(b.lastModified, a.lastModified);
                }
            });
        }
    }
}
