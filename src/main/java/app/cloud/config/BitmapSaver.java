package app.cloud.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap work of the editor: load (subsampled, EXIF rotation), scale, rotate, compose, capture a view, and
 * save as PNG.
 */
public final class BitmapSaver {

    private BitmapSaver() {
    }

    // ---- load ----

    public static Bitmap loadBitmap(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /** Decoded at most about twice the screen's size (subsampled), or null. */
    public static Bitmap loadImageFile(Context context, String path) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int longSide = Math.max(dm.widthPixels, dm.heightPixels) * 2;
        return decodeScaled(path, longSide, longSide, false);
    }

    /**
     * Decodes so that the picture fits maxWidth x maxHeight in either orientation: subsampled by powers of two,
     * then, when exact is set, scaled down to fit.
     */
    public static Bitmap decodeScaled(String path, int maxWidth, int maxHeight, boolean exact) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int longBound = Math.max(maxWidth, maxHeight);
        int shortBound = Math.min(maxWidth, maxHeight);
        int longSide = Math.max(opts.outWidth, opts.outHeight);
        int shortSide = Math.min(opts.outWidth, opts.outHeight);
        int sample = 1;
        while (longSide / (sample * 2) >= longBound && shortSide / (sample * 2) >= shortBound) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null || !exact) {
            return bitmap;
        }
        float scale = Math.min(longBound / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()),
                shortBound / (float) Math.min(bitmap.getWidth(), bitmap.getHeight()));
        return scale < 1f ? scaleBitmap(bitmap, scale) : bitmap;
    }

    /** Clockwise degrees from the file's EXIF orientation, 0 when it has none. */
    public static int getExifRotation(String path) {
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static int getImageOrientation(String path) {
        return getExifRotation(path);
    }

    // ---- transform ----

    /** Rotated clockwise by degrees; the source is recycled when asked and a new bitmap was made. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees, boolean recycleSource) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        if (recycleSource && rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** The factor src is larger than dest by: src scaled by 1/factor fits inside dest. */
    public static float computeScale(Bitmap dest, Bitmap src) {
        return Math.max(src.getWidth() / (float) dest.getWidth(), src.getHeight() / (float) dest.getHeight());
    }

    /** src drawn centred over dest (dest must be mutable); dest is returned. */
    public static Bitmap drawOver(Bitmap dest, Bitmap src) {
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(src, (dest.getWidth() - src.getWidth()) / 2f, (dest.getHeight() - src.getHeight()) / 2f,
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return dest;
    }

    public static Bitmap composeBitmap(Bitmap screen, Bitmap src) {
        return drawOver(screen, src);
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        int w = width > 0 ? width : Math.max(1, drawable.getIntrinsicWidth());
        int h = height > 0 ? height : Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The view as drawn, scaled by scale; null for a view not laid out yet. */
    public static Bitmap captureView(View view, float scale) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        int w = Math.max(1, Math.round(view.getWidth() * scale));
        int h = Math.max(1, Math.round(view.getHeight() * scale));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Redraws the text image at path in the given colour (its shape kept by alpha), with a soft dark shadow
     * when asked, and writes it back to path.
     */
    public static boolean renderTextWatermark(String path, int color, boolean shadow, Context context) {
        Bitmap src = BitmapFactory.decodeFile(path);
        if (src == null) {
            return false;
        }
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (shadow) {
            float radius = 2 * context.getResources().getDisplayMetrics().density;
            Paint shadowPaint = new Paint(paint);
            shadowPaint.setColorFilter(new PorterDuffColorFilter(Color.BLACK & 0x80000000 | 0x80000000, PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(src.extractAlpha(), radius / 2, radius / 2, shadowPaint);
        }
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, 0, 0, paint);
        src.recycle();
        return saveBitmap(out, path);
    }

    /** Scaled by scale, or null when the bitmap can't be scaled. */
    public static Bitmap scale(Bitmap bitmap, float scale) {
        if (bitmap == null || bitmap.isRecycled() || scale <= 0) {
            return null;
        }
        return scaleBitmap(bitmap, scale);
    }

    /** Rotated clockwise by degrees (the source is kept), or null for no bitmap. */
    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Matrix m = new Matrix();
        m.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** Receives the part of a placed bitmap that lies on the surface, and where that part starts. */
    public interface SaveCallback {
        void onSaved(Bitmap bitmap, float x, float y);
    }

    /**
     * Crops a bitmap placed at (x, y) on a surface of surfaceWidth x surfaceHeight to the surface, and hands
     * the visible part and its top-left corner to the callback (the whole bitmap when none of it is visible).
     */
    public static void save(Bitmap bitmap, int surfaceWidth, int surfaceHeight, float x, float y,
                            SaveCallback callback) {
        int left = (int) Math.max(0, Math.floor(x));
        int top = (int) Math.max(0, Math.floor(y));
        int right = (int) Math.min(surfaceWidth, Math.ceil(x + bitmap.getWidth()));
        int bottom = (int) Math.min(surfaceHeight, Math.ceil(y + bitmap.getHeight()));
        if (right <= left || bottom <= top) {
            callback.onSaved(bitmap, x, y);
            return;
        }
        int srcX = Math.max(0, Math.min(bitmap.getWidth() - 1, left - (int) Math.floor(x)));
        int srcY = Math.max(0, Math.min(bitmap.getHeight() - 1, top - (int) Math.floor(y)));
        int w = Math.min(right - left, bitmap.getWidth() - srcX);
        int h = Math.min(bottom - top, bitmap.getHeight() - srcY);
        callback.onSaved(Bitmap.createBitmap(bitmap, srcX, srcY, w, h), left, top);
    }

    // ---- save ----

    /** Writes the bitmap as PNG (folders made); false when it can't be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static boolean save(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path);
    }
}
