/*
 * Supplies the items for the "all" tab of the picker. loadAlbum releases any previous
 * AlbumMediaCollection, then creates a new one, attaches it to this fragment and loads the album,
 * while onDestroy releases the last one. getItems refreshes the groups of the AlbumQueryHelper
 * singleton and then returns its mixed item list, and clearCache resets that list to null.
 */
package com.media.editor.selectResoure.fragment;

import app.media.album.item.MediaItem;
import app.media.album.query.AlbumQueryHelper;

import com.media.editor.selectResoure.entity.Album;
import com.media.editor.selectResoure.model.AlbumMediaCollection;

import java.util.List;

public class Fragment_SelectChild_All extends Fragment_SelectChild_Base {

    public AlbumMediaCollection mediaCollection;

    @Override
    public void loadAlbum(Album album) {
        if (mediaCollection!=null)mediaCollection.release();

        mediaCollection=new AlbumMediaCollection(3);
        mediaCollection.attach(getActivity(),this);

        mediaCollection.load(album);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaCollection!=null)mediaCollection.release();
    }

    @Override
    public void clearCache() {
        AlbumQueryHelper.getInstance().setMixedItems(null);
    }

    @Override
    public List<MediaItem> getItems() {
        AlbumQueryHelper.getInstance().refreshGroups();
        return AlbumQueryHelper.getInstance().getMixedItems();
    }
}
