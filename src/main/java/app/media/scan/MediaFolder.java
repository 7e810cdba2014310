/*
 * Holds one folder's scanned media: path and display name, thread-safe lists of photo, video,
 * hidden and skipped items, and a few preview bitmaps. addPhotos and addVideos first draw preview
 * thumbnails from the incoming batch and then append the batch. getPhotos, getVideos and getAll
 * return new ArrayLists, so callers can sort or edit them without touching the folder's own lists.
 * CopyOnWriteArrayList lets one thread iterate a list while another appends, without
 * ConcurrentModificationException.
 */
package app.media.scan;

import android.graphics.Bitmap;

import com.media.editor.scan.MediaBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaFolder {

    public boolean visible = true;
    public boolean selectable = true;

    public String path;
    public String name;
    /**
     * photo items
     */
    public CopyOnWriteArrayList<MediaBean> photos;
    /**
     * video items
     */
    public CopyOnWriteArrayList<MediaBean> videos;

    public CopyOnWriteArrayList<MediaBean> hiddenItems;

    public CopyOnWriteArrayList<MediaBean> skippedItems;

    /**
     * Preview bitmaps requested at 300x300 from the earliest added items; addThumbnails stops
     * adding once four are held.
     */
    public CopyOnWriteArrayList<Bitmap> thumbnails;

    public MediaFolder(String path, String name) {
        this.path = path;
        this.name = name;

        photos = new CopyOnWriteArrayList<>();
        videos = new CopyOnWriteArrayList<>();

        hiddenItems = new CopyOnWriteArrayList<>();
        skippedItems = new CopyOnWriteArrayList<>();

        thumbnails = new CopyOnWriteArrayList<>();

    }

    /**
     * Leaves name null and visible and selectable at their defaults.
     */
    public MediaFolder(String path) {
        this.path = path;

        photos = new CopyOnWriteArrayList<>();
        videos = new CopyOnWriteArrayList<>();

        hiddenItems = new CopyOnWriteArrayList<>();
        skippedItems = new CopyOnWriteArrayList<>();
        thumbnails = new CopyOnWriteArrayList<>();
    }

    /**
     * Gives the last path segment for a directory and the second-to-last for a file:
     * "/sdcard/DCIM/a.jpg" splits to "", "sdcard", "DCIM", "a.jpg", giving DCIM. Returns null when
     * the path is neither an existing file nor directory, or is only slashes, since split drops
     * trailing empty strings and leaves no parts.
     */
    public static String getFolderName(String path) {
        String[] parts = path.split("/");
        if (parts.length == 0) {
            return null;
        }

        String folderName = null;
        if (new File(path).isDirectory()) {
            folderName = parts[parts.length - 1];
        } else if (new File(path).isFile()) {
            folderName = parts[parts.length - 2];
        }

        return folderName;
    }

    public MediaFolder(String path, String name, boolean visible) {
        this(path, name);
        this.visible = visible;
    }



    /**
     * return clone of existing videos
     */
    public List<MediaBean> getVideos() {
        List<MediaBean> vids = new ArrayList<>();
        vids.addAll(videos);
        return vids;
    }

    /**
     * return clone of existing photos
     */
    public List<MediaBean> getPhotos() {
        List<MediaBean> photos = new ArrayList<>();
        photos.addAll(this.photos);
        return photos;
    }

    private void addThumbnails(List<MediaBean> container) {
        // Does nothing once four or more bitmaps are held; inside the loop it stops as soon as the
        // fourth lands, and items whose thumbnail comes back null are passed over without
        // counting.
        if (this.thumbnails.size() <= 4) {

            for (MediaBean mediaBean : container) {
                if (this.thumbnails.size() >= 4) {
                    break;
                }

                Bitmap bitmap = mediaBean.getThumbnail(300, 300);
                if (bitmap != null) {
                    thumbnails.add(bitmap);
                }
            }
        }
    }

    /**
     * Thumbnails are taken from the batch before it is stored, so previews show the earliest added
     * items.
     */
    public void addPhotos(List<MediaBean> photos) {
        addThumbnails(photos);
        this.photos.addAll(photos);
    }

    /**
     * return photos followed by videos
     */
    public List<MediaBean> getAll() {
        List<MediaBean> container = new ArrayList<>();
        container.addAll(photos);
        container.addAll(videos);

        return container;
    }

    public void addVideos(List<MediaBean> videos) {
        addThumbnails(videos);
        this.videos.addAll(videos);
    }

}
