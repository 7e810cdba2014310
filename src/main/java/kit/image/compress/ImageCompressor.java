package kit.image.compress;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.cloud.config.BitmapSaver;

/**
 * Shrinks pictures to JPEG copies in a target folder: sized to fit a bound (default long side 1280 px), the
 * source files are left as they are.
 */
public final class ImageCompressor {

    private static final int DEFAULT_BOUND = 1280;
    private static final int QUALITY = 80;

    private final List<String> sources = new ArrayList<>();
    private String targetDir;

    private ImageCompressor(Context context) {
        targetDir = context.getCacheDir().getAbsolutePath();
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor load(String path) {
        sources.add(path);
        return this;
    }

    public ImageCompressor setTargetDir(String dir) {
        targetDir = dir;
        return this;
    }

    /** The compressed copies, in the order loaded. */
    public List<File> get() throws IOException {
        List<File> out = new ArrayList<>();
        for (String src : sources) {
            out.add(write(src, DEFAULT_BOUND, DEFAULT_BOUND, targetDir));
        }
        return out;
    }

    /** One picture fitted inside maxWidth x maxHeight; the source file itself when it can't be compressed. */
    public static File compress(String path, float maxWidth, float maxHeight, String dir) {
        try {
            return write(path, (int) maxWidth, (int) maxHeight, dir);
        } catch (IOException e) {
            return new File(path);
        }
    }

    private static File write(String path, int maxWidth, int maxHeight, String dir) throws IOException {
        Bitmap bitmap = BitmapSaver.decodeScaled(path, maxWidth, maxHeight, true);
        if (bitmap == null) {
            throw new IOException("not a picture: " + path);
        }
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot make folder " + dir);
        }
        File out = new File(folder, "compressed_" + System.nanoTime() + ".jpg");
        OutputStream os = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
        } finally {
            os.close();
        }
        return out;
    }
}
