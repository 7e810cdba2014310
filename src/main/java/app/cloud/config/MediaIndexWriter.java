package app.cloud.config;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

/**
 * Keeps the system media index (MediaStore) in step with the videos the app writes or deletes, so galleries
 * and the app's own album list see them.
 */
public final class MediaIndexWriter {

    private MediaIndexWriter() {
    }

    /** Adds a video row for path (taken time, size in pixels, duration in ms). */
    @SuppressWarnings("deprecation")
    public static void insert(Context context, String path, long time, int width, int height, long duration) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, time);
        values.put(MediaStore.Video.Media.DATE_ADDED, time / 1000);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, time / 1000);
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.Video.Media.SIZE, file.length());
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static void add(Context context, String path, long time, int width, int height, long duration) {
        insert(context, path, time, width, height, duration);
    }

    /** Drops the index rows (video or image) of path. */
    @SuppressWarnings("deprecation")
    public static void remove(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        String where = MediaStore.MediaColumns.DATA + "=?";
        String[] args = {path};
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, args);
        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, args);
    }

    public static void removeEntry(Context context, String path) {
        remove(context, path);
    }

    /** Asks the media scanner to index a new file (a photo or video just taken). */
    public static void notifyMediaAdded(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
