package com.media.editor.selectResoure.model;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.MediaStore;

import app.media.album.query.AlbumQueryHelper;

import com.media.editor.R;
import com.media.editor.selectResoure.entity.Album;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads the picker's album list from the MediaStore: one album per folder (bucket) that holds
 * images or videos, after an "all media" album. AlbumQueryHelper reads the rows; the callbacks
 * hear when the list is ready.
 */
public class AlbumCollection {
    private static final String STATE_CURRENT_SELECTION = "state_current_selection";

    public interface AlbumCallbacks {
        void onAlbumLoad();

        void onAlbumReset();
    }

    private WeakReference<Activity> activityRef;
    private AlbumCallbacks callbacks;
    private int currentSelection;

    public void attach(Activity activity, AlbumCallbacks callbacks) {
        this.activityRef = new WeakReference<>(activity);
        this.callbacks = callbacks;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentSelection = savedInstanceState.getInt(STATE_CURRENT_SELECTION);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_SELECTION, currentSelection);
    }

    public void onDestroy() {
        callbacks = null;
    }

    public int getCurrentSelection() {
        return currentSelection;
    }

    public void loadAlbums() {
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null || callbacks == null) {
            return;
        }
        callbacks.onAlbumReset();
        String[] projection = {Album.COLUMN_ID, Album.COLUMN_NAME, MediaStore.Files.FileColumns.DATA};
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (?,?)";
        String[] args = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        Cursor files = null;
        try {
            files = activity.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection,
                    selection, args, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Folders in order of their newest file; the first file of a folder is its cover.
        Map<String, Object[]> buckets = new LinkedHashMap<>();
        String allCover = null;
        long allCount = 0;
        if (files != null) {
            while (files.moveToNext()) {
                String id = files.getString(0);
                String path = files.getString(2);
                if (allCover == null) {
                    allCover = path;
                }
                allCount++;
                Object[] row = buckets.get(id);
                if (row == null) {
                    buckets.put(id, new Object[]{id, files.getString(1), path, 1L});
                } else {
                    row[3] = (Long) row[3] + 1;
                }
            }
            files.close();
        }
        MatrixCursor albums = new MatrixCursor(new String[]{Album.COLUMN_ID, Album.COLUMN_NAME, Album.COLUMN_COVER, Album.COLUMN_COUNT});
        albums.addRow(new Object[]{Album.ALBUM_ID_ALL, activity.getString(R.string.album_all), allCover, allCount});
        for (Object[] row : buckets.values()) {
            albums.addRow(row);
        }
        AlbumQueryHelper.getInstance().loadAlbums(albums, new AlbumQueryHelper.AlbumCallback() {
            @Override
            public void onAlbumsLoaded() {
                if (callbacks != null) {
                    callbacks.onAlbumLoad();
                }
            }
        });
    }
}
