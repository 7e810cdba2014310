package lib.image.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a reduced JPEG copy of each loaded image into the target folder (the longer side halved
 * until it is at most MAX_SIDE pixels) and returns the written files in load order.
 */
public class ThumbCompressor {
    public static final int MAX_SIDE = 1280;
    public final Context context;
    public final List<String> paths = new ArrayList<>();
    public String targetDir;

    private ThumbCompressor(Context context) {
        this.context = context;
    }

    public static ThumbCompressor with(Context context) {
        return new ThumbCompressor(context);
    }

    public ThumbCompressor load(String path) {
        paths.add(path);
        return this;
    }

    public ThumbCompressor setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public List<File> get() throws IOException {
        File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        List<File> result = new ArrayList<>();
        for (String path : paths) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            int sample = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                throw new IOException("cannot decode " + path);
            }
            File out = new File(dir, System.currentTimeMillis() + "_" + result.size() + ".jpg");
            FileOutputStream stream = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            } finally {
                stream.close();
                bitmap.recycle();
            }
            result.add(out);
        }
        return result;
    }
}
