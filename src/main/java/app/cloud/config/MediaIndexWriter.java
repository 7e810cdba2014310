package app.cloud.config;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the system media index (MediaStore) in step with the videos the app writes or deletes, so galleries
 * and the app's own album list see them.
 */
public final class MediaIndexWriter {

    /** The gallery folder (under Movies) that saved videos go to. */
    public static final String ALBUM = "Ixtedex";

    private MediaIndexWriter() {
    }

    /**
     * Adds a video row for path (taken time, size in pixels, duration in ms) as the media store takes it: the
     * row names the file (display name, folder under Movies, type) and the store keeps its own copy, written
     * through the row's Uri. Returns that Uri, or null when the row could not be made or written.
     */
    public static Uri insert(Context context, String path, long time, int width, int height, long duration) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/" + ALBUM);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, time);
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        values.put(MediaStore.Video.Media.DURATION, duration);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            in.transferTo(out);
            return uri;
        } catch (IOException e) {
            resolver.delete(uri, null, null);
            return null;
        }
    }

    public static Uri add(Context context, String path, long time, int width, int height, long duration) {
        return insert(context, path, time, width, height, duration);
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
