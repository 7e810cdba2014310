package app.cloud.config;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import com.media.editor.util.FileUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the thumbnail of a picture or video (its first frame) at about the asked size, off the main thread,
 * into an ImageView. A view that was given another path in the meantime keeps that one.
 */
public final class ThumbLoader {

    private static final ExecutorService POOL = Executors.newFixedThreadPool(2);

    private ThumbLoader() {
    }

    public static void load(final Activity activity, final int width, final int height, final String path,
                            final ImageView view) {
        if (activity == null || view == null || path == null) {
            return;
        }
        view.setTag(path);
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, width, height);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && path.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    static Bitmap decode(String path, int width, int height) {
        int w = Math.max(width, 1);
        int h = Math.max(height, 1);
        if (FileUtil.FileTypeEnum.VIDEO.equals(FileUtil.getFileType(path))) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                Bitmap frame = retriever.getFrameAtTime(0);
                if (frame == null) {
                    return null;
                }
                float scale = Math.min(1f, Math.max(w / (float) frame.getWidth(), h / (float) frame.getHeight()));
                return scale < 1f ? BitmapSaver.scaleBitmap(frame, scale) : frame;
            } catch (RuntimeException e) {
                return null;
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        return BitmapSaver.decodeScaled(path, w, h, false);
    }
}
