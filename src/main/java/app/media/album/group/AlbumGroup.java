package app.media.album.group;

import app.media.album.item.MediaItem;

import com.media.editor.selectResoure.entity.Album;

import java.util.List;

/**
 * The items loaded for one album (all, videos only, pictures only), kept so switching back to the
 * album doesn't query again. The setters return the group for chaining.
 */
public class AlbumGroup {
    private Album album;
    private List<MediaItem> mixedItems;
    private List<MediaItem> videoItems;
    private List<MediaItem> imageItems;

    public Album getAlbum() {
        return album;
    }

    public AlbumGroup setAlbum(Album album) {
        this.album = album;
        return this;
    }

    public List<MediaItem> getMixedItems() {
        return mixedItems;
    }

    public AlbumGroup setMixedItems(List<MediaItem> mixedItems) {
        this.mixedItems = mixedItems;
        return this;
    }

    public List<MediaItem> getVideoItems() {
        return videoItems;
    }

    public AlbumGroup setVideoItems(List<MediaItem> videoItems) {
        this.videoItems = videoItems;
        return this;
    }

    public List<MediaItem> getImageItems() {
        return imageItems;
    }

    public AlbumGroup setImageItems(List<MediaItem> imageItems) {
        this.imageItems = imageItems;
        return this;
    }
}
