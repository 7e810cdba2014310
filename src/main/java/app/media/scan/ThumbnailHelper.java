/*
 * Builds thumbnail bitmaps for images and videos. Images are decoded twice, once for bounds and
 * once with a sample size, then center-cropped to the target size by
 * ThumbnailUtils.extractThumbnail called through reflection; videos get a frame from
 * ThumbnailUtils.createVideoThumbnail the same way. Every reflective failure is swallowed, so each
 * method returns whatever bitmap it held at that point, possibly null.
 */
package app.media.scan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Video;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ThumbnailHelper {
    public static Bitmap createThumbnail(int type, String path, int thumbnailWidth, int thumbnailHeight) {
        Bitmap bitmap = null;
        // Type 1 takes the image path with a 300-pixel edge and a 0.7 aspect floor, ignoring the
        // requested width and height; any other type takes the video path with MINI_KIND.
        if (1 == type) {
            bitmap = createScaledThumbnail(path, 300, 0.7);
        } else {
        	bitmap = createVideoThumbnail(path, thumbnailWidth, thumbnailHeight, Video.Thumbnails.MINI_KIND);
        }
        return bitmap;
    }

    public static Bitmap createScaledThumbnail(String filePath, int thumbnailMinEdge, double ratio) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // The bounds-only decode returns no pixels but fills outWidth and outHeight; clearing the
        // flag lets the second decode load pixels.
        opt.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, opt);
        opt.inJustDecodeBounds = false;

        final int imageHeight = opt.outHeight;
        final int imageWidth = opt.outWidth;
        filePath.contains("072703.jpg");
        int thumbnailWidth;
        int thumbnailHeight;
        // The long edge becomes thumbnailMinEdge and the short edge that times the short-to-long
        // ratio, raised to at least ratio: 4000x3000 gives 300x225, while 1000x3000 has ratio
        // 0.33, lifted to 0.7, giving 210x300.
        if (imageHeight < imageWidth) {
            double ratio1 = (double) imageHeight / (double) imageWidth;
            if (ratio1 < ratio) {
                ratio1 = ratio;
            }

            thumbnailWidth = thumbnailMinEdge;
            thumbnailHeight = (int) (thumbnailWidth * ratio1);
        } else {
            double ratio1 = (double) imageWidth / (double) imageHeight;
            if (ratio1 < ratio) {
                ratio1 = ratio;
            }
            thumbnailHeight = thumbnailMinEdge;
            thumbnailWidth = (int) (thumbnailHeight * ratio1);
        }

        // The smaller of the width and height quotients wins. 4000x3000 gives 13 and 10, so the
        // sample size is 10.
        int widthRatio = imageWidth / thumbnailMinEdge;
        int heightRatio = imageHeight / thumbnailMinEdge;
        if (widthRatio >= heightRatio) {
            widthRatio = heightRatio;
        }

        // A quotient of 0, when either dimension is below the edge, falls back to 1, meaning no
        // subsampling.
        opt.inSampleSize = widthRatio > 0 ? widthRatio : 1;
        bitmap = BitmapFactory.decodeFile(filePath, opt);

        try {
            ThumbnailUtils utils = null;
            Class<ThumbnailUtils> clazz = (Class<ThumbnailUtils>) Class.forName("android.media.ThumbnailUtils");
            Method m = clazz.getMethod("extractThumbnail", new Class<?>[]{Bitmap.class, int.class, int.class, int.class});
            // extractThumbnail is static, so the null receiver works; OPTIONS_RECYCLE_INPUT lets
            // it recycle the sampled bitmap, so only the returned bitmap should be used afterward.
            Object object = m.invoke(utils, new Object[]{bitmap, thumbnailWidth, thumbnailHeight,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT});
            bitmap = (Bitmap) object;
        } catch (ClassNotFoundException e) {
        } catch (SecurityException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        } catch (Exception e) {
        }

        return bitmap;
    }


    /**
     * Crops to exactly the requested size; both sizes must be non-zero, since the quotients are
     * computed outside the try and a zero divisor throws ArithmeticException. 1920x1080 into
     * 200x200 gives quotients 9 and 5, so the sample size is 5.
     */
    public static Bitmap createSampledThumbnail(String filePath, int thumbnailWidth, int thumbnailHeight) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, opt);
        opt.inJustDecodeBounds = false;

        final int imageHeight = opt.outHeight;
        final int imageWidth = opt.outWidth;

        int widthRatio = imageWidth / thumbnailWidth;
        int heightRatio = imageHeight / thumbnailHeight;
        if (widthRatio >= heightRatio) {
            widthRatio = heightRatio;
        }

        opt.inSampleSize = widthRatio > 0 ? widthRatio : 1;
        bitmap = BitmapFactory.decodeFile(filePath, opt);

        try {
            ThumbnailUtils utils = null;
            Class<ThumbnailUtils> clazz = (Class<ThumbnailUtils>) Class.forName("android.media.ThumbnailUtils");
            Method m = clazz.getMethod("extractThumbnail", new Class<?>[]{Bitmap.class, int.class, int.class, int.class});
            Object object = m.invoke(utils, new Object[]{bitmap, thumbnailWidth, thumbnailHeight,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT});
            bitmap = (Bitmap) object;
        } catch (ClassNotFoundException e) {
        } catch (SecurityException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        } catch (Exception e) {
        }

        return bitmap;
    }

    public static Bitmap createVideoThumbnail(String filePath, int thumbnailWidth, int thumbnailHeight, int videoKind) {
        Bitmap bitmap = null;
        try {
            Class<ThumbnailUtils> clazz = (Class<ThumbnailUtils>) Class.forName("android.media.ThumbnailUtils");
            Method m = clazz.getMethod("createVideoThumbnail", new Class<?>[]{String.class, int.class});
            // The first call grabs a frame of the given kind and the second crops it to the
            // requested size; if only the second fails, the uncropped frame is returned.
            Object object = m.invoke(clazz, new Object[]{filePath
                    , videoKind});
            bitmap = (Bitmap) object;

            m = clazz.getMethod("extractThumbnail", new Class<?>[]{Bitmap.class, int.class, int.class, int.class});
            object = m.invoke(clazz, new Object[]{bitmap, thumbnailWidth, thumbnailHeight,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT});
            bitmap = (Bitmap) object;
        } catch (ClassNotFoundException e) {
        } catch (SecurityException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        } catch (Exception e) {
        }

        return bitmap;
    }
}
