package com.media.editor.selectResoure.model;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;

import app.media.album.query.AlbumQueryHelper;

import com.media.editor.selectResoure.entity.Album;

import java.lang.ref.WeakReference;

/**
 * Loads the media of one album for one picker tab (1 video, 2 image, 3 all) from the MediaStore
 * through AlbumQueryHelper, which also adds the media files it finds on the storage itself.
 */
public class AlbumMediaCollection {

    public interface LoadListener {
        void onLoadFinished(int type);
    }

    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.DURATION,
            MediaStore.Files.FileColumns.WIDTH,
            MediaStore.Files.FileColumns.HEIGHT};

    private final int type;
    private WeakReference<Activity> activityRef;
    private LoadListener listener;

    public AlbumMediaCollection(int type) {
        this.type = type;
    }

    public void attach(Activity activity, LoadListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.listener = listener;
    }

    public void release() {
        listener = null;
    }

    public void load(Album album) {
        query(album);
    }

    public void query(Album album) {
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null || album == null) {
            return;
        }
        StringBuilder selection = new StringBuilder(MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (?,?)");
        String image = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        String video = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        String[] args = {image, video};
        if (!album.isAll()) {
            selection.append(" AND bucket_id=?");
            args = new String[]{image, video, album.getId()};
        }
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(MediaStore.Files.getContentUri("external"), PROJECTION,
                    selection.toString(), args, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor == null) {
            // No media provider: the storage scan of AlbumQueryHelper still runs.
            cursor = new MatrixCursor(PROJECTION);
        }
        AlbumQueryHelper.getInstance().loadItems(new WeakReference<android.content.Context>(activity), type, cursor,
                new AlbumQueryHelper.ItemCallback() {
                    @Override
                    public void onItemsLoaded(int loadedType) {
                        if (listener != null) {
                            listener.onLoadFinished(loadedType);
                        }
                    }
                });
    }
}
