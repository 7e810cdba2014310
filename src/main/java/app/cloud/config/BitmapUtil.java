package app.cloud.config;

import android.graphics.Bitmap;

/**
 * The callers' other name for the scale/overlay work of {@link BitmapSaver}.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /** How much larger bitmap is than background: bitmap scaled by 1/ratio fits inside it. */
    public static float getScaleRatio(Bitmap background, Bitmap bitmap) {
        return BitmapSaver.computeScale(background, bitmap);
    }

    public static Bitmap scale(Bitmap bitmap, float scale) {
        return BitmapSaver.scaleBitmap(bitmap, scale);
    }

    /** bitmap drawn centred over background (which must be mutable); background is returned. */
    public static Bitmap overlay(Bitmap background, Bitmap bitmap) {
        return BitmapSaver.drawOver(background, bitmap);
    }
}
