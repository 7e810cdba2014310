package app.music.frameslide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.view.View;

import app.media.scan.MediaScanner;

import com.qihoo.vue.internal.controller.ClipTimeData;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thumbnails for a timeline strip's cells. A cell asks for its file and time; a frame already in
 * ClipBitmapCache within one cell's time is returned at once, otherwise the nearest cached frame
 * (or null) is returned and the frame is decoded in the background (MediaMetadataRetriever for
 * video, BitmapFactory for images), cached, and the strip redrawn.
 */
public class FrameThumbnailRenderer {
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    private final View view;
    private final DataController controller;
    private final int frameSize;
    private final Set<String> pending = new HashSet<String>();

    public FrameThumbnailRenderer(View view, DataController controller, int frameSize, boolean unused) {
        this.view = view;
        this.controller = controller;
        this.frameSize = Math.max(1, frameSize);
    }

    /**
     * A missing frame is loaded in the background even while the strip animates (a removal of the
     * last clip leaves the strip's animating flag set with no animation to clear it).
     */
    public Bitmap getThumbnail(ClipTimeData key, int width, boolean animating, boolean refresh) {
        if (key == null || key.strFilePath == null) {
            return null;
        }
        long step = controller.pixelToTime(frameSize);
        ClipBitmapCache cache = ClipBitmapCache.getInstance();
        ClipBitmapCache.LookupResult result = cache.lookup(key.strFilePath, key.lTimeDiff, step);
        if (result.status == 1 && result.bitmap != null && !refresh) {
            return result.bitmap;
        }
        load(key.strFilePath, key.lTimeDiff);
        return result.bitmap;
    }

    public Bitmap getBitmap(ClipTimeData key, int width, boolean animating, boolean refresh) {
        return getThumbnail(key, width, animating, refresh);
    }

    public Bitmap render(ClipTimeData key, int width, boolean idle, boolean refresh) {
        return getThumbnail(key, width, !idle, refresh);
    }

    private void load(final String path, final long time) {
        final String id = path + "_" + time;
        synchronized (pending) {
            if (!pending.add(id)) {
                return;
            }
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = decode(path, time);
                synchronized (pending) {
                    pending.remove(id);
                }
                if (bitmap != null) {
                    ClipBitmapCache.getInstance().put(path, time, bitmap);
                    view.postInvalidate();
                }
            }
        });
    }

    private Bitmap decode(String path, long time) {
        Bitmap frame = null;
        try {
            if (MediaScanner.isImageFile(path)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / frameSize);
                options.inJustDecodeBounds = false;
                frame = BitmapFactory.decodeFile(path, options);
            } else {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    frame = retriever.getFrameAtTime(time * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } finally {
                    retriever.release();
                }
            }
        } catch (Exception e) {
            return null;
        }
        if (frame == null) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(frame, frameSize, frameSize, true);
        if (scaled != frame) {
            frame.recycle();
        }
        return scaled;
    }
}
