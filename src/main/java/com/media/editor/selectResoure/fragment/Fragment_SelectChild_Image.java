/*
 * Image tab: loads the current album's images through an AlbumMediaCollection that reports back to
 * the base class as its LoadListener, and reads and clears the image list cached in
 * AlbumQueryHelper.
 */
package com.media.editor.selectResoure.fragment;

import app.media.album.item.MediaItem;
import app.media.album.query.AlbumQueryHelper;

import com.media.editor.selectResoure.entity.Album;
import com.media.editor.selectResoure.model.AlbumMediaCollection;

import java.util.List;

public class Fragment_SelectChild_Image extends Fragment_SelectChild_Base {

    public AlbumMediaCollection albumCollection;

    @Override
    public void loadAlbum(Album album) {
        // Any earlier query is released before a new one, so only the latest collection calls back
        // into onLoadFinished.
        if (albumCollection != null) {
            albumCollection.release();
        }
        albumCollection = new AlbumMediaCollection(Fragment_SelectChild_Base.TYPE_IMAGE);
        albumCollection.attach(getActivity(), this);
        albumCollection.query(album);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (albumCollection != null) {
            albumCollection.release();
        }
    }

    @Override
    public void clearCache() {
        // A null list makes the next refreshData query again.
        AlbumQueryHelper.getInstance().setImageItems(null);
    }

    @Override
    public List<MediaItem> getItems() {
        // Groups are rebuilt before the cached image list is read.
        AlbumQueryHelper.getInstance().refreshGroups();
        return AlbumQueryHelper.getInstance().getImageItems();
    }

}
