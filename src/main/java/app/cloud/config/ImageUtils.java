/*
 * Builds Glide image requests from URLs, resource ids, files and URIs and shows the results in
 * ImageViews, in other views' backgrounds, or through callbacks. Most loaders first check for a
 * null context, url or view and an empty url, then apply a RequestOptions variant before calling
 * into. One path decodes a bitmap, crops it by edge ratios, blurs it and displays it. Other
 * helpers write a video's first frame to a file, encode a bitmap as PNG and save it to external
 * storage, and load a bitmap off the main thread with an AsyncTask. No state is shared between
 * calls; each method starts its own independent request.
 */
package app.cloud.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.media.editor.R;
import com.qihoo.vue.QhMediaInfo;
import com.qihoo.vue.QhVideoTrimmer;

import app.config3.BlurUtil;
import app.transform.RoundedCornersTransformation;
import base.DelayedExecutor;
import common.log.Logger2;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class ImageUtils {

    public static final String TAG = "ImageUtils";

    /**
     * Passing 0 for both sizes skips the override branch in loadImageWithSize, so Glide sizes the
     * image to the view.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        loadImageWithSize(context, url, imageView, 0, 0);
    }

    /**
     * Loads an image with a placeholder and rounded corners.
     */
    public static void loadImageWithCorners(Context context, String url, ImageView imageView, int placeHolder, int cornerRadius) {
        // A null context, url or view, or an empty url, makes the method return before any request
        // starts, so whatever the view already shows stays in place.
        if (context == null || url == null || url.isEmpty() || imageView == null) {
            return;
        }

        // DATA writes only the fetched source bytes to disk, so the rounded-corner transform runs
        // again on each load from the disk cache.
        RequestOptions requestOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .placeholder(placeHolder)
            .transform(new RoundedCornersTransformation(context, cornerRadius));

        Glide.with(context)
            .load(url)
            .apply(requestOptions)
            .into(imageView);
    }

    /**
     * Only the transition animation is turned off; memory and disk caching stay at Glide's
     * defaults.
     */
    public static void loadImageNoCache(Context context, String url, ImageView imageView) {
        if (context == null || url == null || url.isEmpty() || imageView == null) {
            return;
        }

        RequestOptions requestOptions = new RequestOptions()
                .dontAnimate();

        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Loads a bitmap and fits portrait images, center-crops the others.
     */
    public static void loadCenterCropBitmap(Context context, String url, ImageView imageView, int resourceId) {
        if (context == null || url == null || url.isEmpty() || imageView == null) {
            return;
        }
        // NONE keeps the download out of the disk cache, but the decoded bitmap can still come
        // from or go to the memory cache.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(resourceId);

        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(requestOptions)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Only a strictly taller bitmap is fitted: 300x600 gets FIT_CENTER, while
                        // a square 400x400 and a wide 800x400 both get CENTER_CROP.
                        if (resource.getWidth() < resource.getHeight()) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        } else {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                        imageView.setImageBitmap(resource);
                    }
                });
    }

    /**
     * The one resource id serves as both the placeholder and the error drawable, so a failed load
     * looks the same as one still in progress.
     */
    public static void loadImageResized(Context context, String url, ImageView view, int placeholderResId) {
        if (context == null || url == null || url.isEmpty() || view == null) {
            return;
        }

        Glide.with(context)
                .load(url)
                .apply(
                        new RequestOptions().error(placeholderResId).placeholder(placeholderResId).centerCrop()
                )
                .into(view);
    }

    public static void loadImageNoCachePlaceholder(Context context, String url, ImageView view, int placeholderResId) {
        if (context == null || url == null || url.isEmpty() || view == null) {
            return;
        }

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(placeholderResId)
                .dontAnimate();

        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(view);
    }

    /**
     * Delegates to loadImageKeepPlaceholder, so no size is applied despite the method name.
     */
    public static void loadImageWithSizeOnly(Context context, String url, ImageView view, int placeholderResId) {
        loadImageKeepPlaceholder(context, url, view, placeholderResId);
    }

    /**
     * Passing 0 for the placeholder and error makes loadImageWithOptions fall back to the default
     * thumbnail drawable. Passing true keeps caching on, and the image is center-cropped to 224
     * square.
     */
    public static void loadThumbnail(Context context, String url, ImageView view, int placeholderResId) {
        loadImageWithOptions(context, url, view, 0, 0, true);
    }

    /**
     * Loads an image, resized only when both width and height are positive.
     */
    public static void loadImageWithSize(Context context, String url, ImageView view, int width, int height) {
        if (context == null || url == null || url.isEmpty() || view == null) {
            return;
        }

        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(url);

        // Both sizes must be positive; for example, 200 by 0 skips the override and the request is
        // sized to the view instead.
        if (width > 0 && height > 0) {
            builder = builder.apply(
                new RequestOptions().override(width, height).centerCrop()
            );
        }

        builder.into(view);
    }

    /**
     * centerInside scales the image down to fit within width by height without cropping; an image
     * already smaller is not enlarged.
     */
    public static void loadImageCropped(Context context, int width, int height, String url, ImageView view) {
        if (context == null || url == null || url.isEmpty() || view == null) {
            return;
        }

        Glide.with(context)
                .load(url)
                .apply(
                        new RequestOptions().override(width, height).centerInside()
                )
                .into(view);
    }

    /**
     * An ImageView is handed off before the null checks; a null view fails instanceof and so still
     * reaches the guard below.
     */
    public static void loadImageIntoView(Context context, String url, View view, int placeholderResId) {
        if (view instanceof ImageView) {
            loadImageKeepPlaceholder(context, url, (ImageView) view, placeholderResId);
            return;
        }
        if (context == null || url == null || url.isEmpty() || view == null) {
            return;
        }

        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(placeholderResId))
                .into(new SimpleTarget<Drawable>() {
                    // While loading, the placeholder is set as the background; with no placeholder
                    // set, this clears the background.
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        view.setBackground(placeholder);
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The loaded drawable replaces the background, and the view's size decides
                        // how it is stretched.
                        view.setBackground(resource);
                    }
                });
    }

    /**
     * asBitmap decodes a static bitmap, so an animated source shows a single frame.
     */
    public static void loadImageDiskCache(Context context, String url, ImageView view, int placeholderResId) {
        if (context == null || url == null || url.isEmpty() || view == null) {
            return;
        }

        RequestOptions requestOptions = new RequestOptions()
                .error(placeholderResId)
                .placeholder(placeholderResId);

        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(requestOptions).into(view);
    }

    /**
     * Only exceptions thrown while the request is built and started reach this catch; they are
     * printed and the call returns normally. Failures during the load itself go through Glide
     * instead.
     */
    public static void loadImageSafely(Context context, String url, ImageView view) {
        try {
            loadThumbnail(context, url, view, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The radius value becomes the blur strength, and all four ratios are 0, so the full decoded
     * bitmap is blurred without any crop.
     */
    public static void loadCroppedImage(Context context, String url, View view, int radius, int width, int height) {
        cropBitmapIntoView(context, url, view, radius, width, height, 0, 0, 0, 0);
    }

    /**
     * Loads a bitmap, crops it by the given edge ratios, blurs it and shows it in the view.
     */
    public static void cropBitmapIntoView(Context context, String url, View view, int blur, int cropWidth, int cropHeight,
                                         float leftRatio, float topRatio, float rightRatio, float bottomRatio) {
        if (context == null || url == null || url.isEmpty() || view == null) {
            return;
        }

        RequestBuilder<Bitmap> builder = Glide.with(context)
                .asBitmap()
                .load(url);

        // When the sizes are positive, the bitmap is first center-cropped to cropWidth by
        // cropHeight, and the edge ratios below then apply to that result.
        if (cropWidth > 0 && cropHeight > 0) {
            builder = builder.apply(
                new RequestOptions().override(cropWidth, cropHeight).centerCrop()
            );
        }

        builder.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // A recycled bitmap can't be read or copied, so the callback stops here and
                    // the view is left unchanged.
                    if (resource == null || resource.isRecycled()) return;
                    int originalWidth = resource.getWidth();
                    int originalHeight = resource.getHeight();
                    // For a 1000x800 bitmap with ratios 0.1, 0, 0.9 and 0.5, left=100, top=0,
                    // right=900 and bottom=400, which gives an 800x400 box. A ratio of 0 or less
                    // keeps that edge at the bitmap's border.
                    int left = leftRatio > 0 ? (int) (originalWidth * leftRatio) : 0;
                    int top = topRatio > 0 ? (int) (originalHeight * topRatio) : 0;
                    int right = rightRatio > 0 ? (int) (originalWidth * rightRatio) : originalWidth;
                    int bottom = bottomRatio > 0 ? (int) (originalHeight * bottomRatio) : originalHeight;
                    // If a start ratio is at or past its end ratio, the box has zero or negative
                    // size, and the uncropped bitmap is blurred instead.
                    int newWidth = right - left;
                    int newHeight = bottom - top;
                    // The crop runs only when the box is non-empty.
                    if (newWidth > 0 && newHeight > 0) {
                        Bitmap croppedBitmap = Bitmap.createBitmap(resource, left, top, newWidth, newHeight);
                        // The source belongs to the loader and is left for it to release.
                        resource = croppedBitmap;
                    }
                    // The blur input is the cropped copy when the crop ran, and otherwise the
                    // bitmap as Glide delivered it.
                    Bitmap blurredBitmap = BlurUtil.fastBlur(resource, blur);
                    // A null or recycled blur result leaves the view unchanged.
                    if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                        if (view instanceof ImageView) {
                            ((ImageView) view).setImageBitmap(blurredBitmap);
                        } else {
                            // Non-image views get the blurred bitmap as their background, wrapped
                            // with the context's resources so it takes the display density.
                            view.setBackground(new BitmapDrawable(context.getResources(), blurredBitmap));
                        }
                    }
                }
            });
    }

    /**
     * The placeholder also serves as the error drawable, and dontAnimate shows the resource at
     * once without a cross-fade.
     */
    public static void loadImageByResIdClear(Context context, Integer resId, ImageView view, int placeholderResId) {
        if (context == null || view == null) {
            return;
        }

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .dontAnimate();

        Glide.with(context)
                .load(resId)
                .apply(requestOptions)
                .into(view);
    }

    public static void loadImageNoPlaceholder(Context context, String url, ImageView view) {
        if (context == null || url == null || url.isEmpty() || view == null) {
            return;
        }

        Glide.with(context)
                .load(url)
                .apply(
                        new RequestOptions().centerCrop()
                )
                .into(view);
    }

    /**
     * Only failures are reported; onLoadSuccess is never called from here.
     */
    public static void loadImageWithListener(Context context, String url, ImageView view, LoadCallback onLoadListener) {
        if (context == null || url == null || url.isEmpty() || view == null) {
            return;
        }

        Glide.with(context)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The callback is invoked directly, so the caller must pass a non-null
                        // listener.
                        onLoadListener.onLoadFailed();
                        // Returning false from both listener methods lets Glide go on to set the
                        // error or loaded drawable on the view as usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(view);
    }

    /**
     * Only a placeholder is set; no error drawable or transformation is added.
     */
    public static void loadImageKeepPlaceholder(Context context, String url, ImageView view, int placeholderResId) {
        if (context == null || url == null || url.isEmpty() || view == null) {
            return;
        }

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(placeholderResId);

        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(view);
    }

    /**
     * No null checks here; the bitmap is resized to width by height and center-cropped.
     */
    public static void loadBitmapSized(Context context, int width, int height, String url, ImageView view) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(
                        new RequestOptions().override(width, height).centerCrop()
                )
                .into(view);
    }

    /**
     * Same as loadImageResized but without centerCrop, so the view's own scale type decides the
     * layout.
     */
    public static void loadImageWithPlaceholderCache(Context context, String url, ImageView view, int placeholderResId) {
        if (context == null || url == null || url.isEmpty() || view == null) {
            return;
        }

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(placeholderResId)
                .error(placeholderResId);
        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(view);
    }

    /**
     * loadingResId is used for both the placeholder and the error drawable. The result is a
     * 224-square center crop with caching on.
     */
    public static void loadThumbnailSized(Context context, String url, ImageView view, int size, int loadingResId) {
        loadImageWithOptions(context, url, view, loadingResId, loadingResId, true);
    }

    public static void loadUriThumbnail(Context context, int width, int height, int loadingResId, ImageView view, Uri uri) {
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(
                        new RequestOptions().override(width, height).error(loadingResId).placeholder(loadingResId).centerCrop()
                )
                .into(view);
    }

    /**
     * A resource id of -1 is treated as no image and nothing is loaded.
     */
    public static void loadResourceWithCorners(Context context, int resourceId, ImageView imageView, int placeHolder, int cornerRadius) {
        if (context == null || resourceId == -1 || imageView == null) {
            return;
        }
        // Same options as loadImageWithCorners, applied to a drawable resource instead of a URL.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(placeHolder)
                .transform(new RoundedCornersTransformation(context, cornerRadius));
        Glide.with(context)
                .load(resourceId)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Decodes the URI as a bitmap, resized to width by height and center-cropped, with no
     * placeholder.
     */
    public static void loadUriSized(Context context, int width, int height, ImageView imageView, Uri uri) {
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(
                        new RequestOptions().override(width, height).centerCrop()
                )
                .into(imageView);
    }

    /**
     * With a null transformation, only the placeholder is applied. No null checks guard the other
     * arguments.
     */
    public static void loadImageWithTransform(Context context, Transformation<Bitmap> transformation, String url, ImageView imageView, int placeholderResId, int errorResId) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(placeholderResId);

        if (transformation != null) {
            requestOptions.transform(transformation);
        }

        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * asBitmap decodes the resource to a static bitmap; the placeholder also serves as the error
     * drawable.
     */
    public static void loadResourceAsBitmap(Context context, Integer resId, ImageView view, int placeholderResId) {
        if (context == null || view == null) return;

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(placeholderResId)
                .error(placeholderResId);

        Glide.with(context)
                .asBitmap()
                .load(resId)
                .apply(requestOptions)
                .into(view);
    }

    /**
     * A file that does not exist returns early. NONE keeps the local file's bytes out of the disk
     * cache.
     */
    public static void loadFile(Context context, File file, ImageView view) {
        if (context == null || file == null || !file.exists() || view == null) return;

        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        Glide.with(context)
                .load(file)
                .apply(requestOptions)
                .into(view);
    }

    /**
     * Same as loadResourceAsBitmap but loads as a Drawable, so animated resources can still
     * animate.
     */
    public static void loadResource(Context context, Integer resId, ImageView view, int placeholderResId) {
        if (context == null || view == null) return;

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(placeholderResId)
                .error(placeholderResId);

        Glide.with(context)
                .load(resId)
                .apply(requestOptions)
                .into(view);
    }

    /**
     * Sized and center-cropped, with null checks but no placeholder or error drawable.
     */
    public static void loadImageSizedSimple(Context context, int width, int height, String url, ImageView view) {
        if (context == null || url == null || url.isEmpty() || view == null) {
            return;
        }

        Glide.with(context)
                .load(url)
                .apply(
                        new RequestOptions().override(width, height).centerCrop()
                )
                .into(view);
    }

    /**
     * The placeholder also serves as the error drawable; unlike loadUriThumbnail, the parameter is
     * named differently but the options are the same.
     */
    public static void loadUriWithSize(Context context, int width, int height, int placeholderResId, ImageView view, Uri uri) {
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(
                        new RequestOptions().override(width, height).error(placeholderResId).placeholder(placeholderResId).centerCrop()
                )
                .into(view);
    }

    /**
     * No placeholder or error drawable, so the view keeps its previous content until the bitmap
     * arrives.
     */
    public static void loadUriSizedNoPlaceholder(Context context, int width, int height, ImageView view, Uri uri) {
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(
                        new RequestOptions().override(width, height).centerCrop()
                )
                .into(view);
    }

    /**
     * Clears the memory cache now and the disk cache on another thread.
     */
    public static void clearImageCache(Context context) {
        // Glide requires clearMemory on the main thread, so this method should be called from
        // there.
        Glide.get(context).clearMemory();
        DelayedExecutor.post(() -> {
            Glide.get(context).clearDiskCache();
        });
    }

    /**
     * onlyCache goes into the override flag: true keeps both caches, false bypasses them.
     * placeHolder is not passed on, so the default thumbnail is used.
     */
    public static void loadImageFlag(Context context, String url, ImageView imageView,
                                            int placeHolder, boolean onlyCache) {
        loadImageWithOptions(context, url, imageView, 0, 0,
                onlyCache);
    }

    /**
     * The override flag does not control sizing, since both branches override to 224 square. It
     * only decides whether the memory and disk caches are used (true) or skipped (false).
     */
    public static void loadImageWithOptions(Context context, String url, ImageView imageView,
                                           int placeHolder, int error, boolean override) {
        if (context == null || url == null || url.isEmpty() || imageView == null) {
            return;
        }

        // A placeholder or error of 0 falls back to R.drawable.thumb_default; for example, (0, 5)
        // gives the default as placeholder and 5 as the error drawable.
        RequestOptions requestOptions = override
                ? new RequestOptions()
                    .override(224)
                    .placeholder(placeHolder == 0 ? R.drawable.thumb_default : placeHolder)
                    .error(error == 0 ? R.drawable.thumb_default : error)
                    .centerCrop()
                : new RequestOptions()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .override(224)
                    .placeholder(placeHolder == 0 ? R.drawable.thumb_default : placeHolder)
                    .error(error == 0 ? R.drawable.thumb_default : error)
                    .centerCrop();

        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Uses the caller's RequestManager, so the request follows that manager's lifecycle instead of
     * one from a context. The error drawable is always the default thumbnail.
     */
    public static void loadImageWithRequestManager(RequestManager requestManager, String url,
                                                 ImageView imageView, int placeholderResId) {
        if (requestManager == null || url == null || url.isEmpty() || imageView == null) {
            return;
        }

        RequestOptions requestOptions = new RequestOptions()
                .override(224)
                .placeholder(placeholderResId == 0 ? R.drawable.thumb_default : placeholderResId)
                .error(R.drawable.thumb_default)
                .centerCrop();

        requestManager
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Writes the first frame of the video at inPath to outPath, with the longer side at 300
     * and the shorter side at least 0.7 of it.
     */
    public static File extractVideoFrame(String outPath, String inPath) {
        // The dimensions are read as doubles so that the ratio division below is not truncated.
        QhMediaInfo media = new QhMediaInfo(inPath);
        double vh = media.getHeight();
        double vw = media.getWidth();
        double maxSize = 300d;
        double minWHRatio = 0.7d;
        double targetWidth = maxSize;
        double targetHeight = maxSize;

        // For a 1920x1080 video, the ratio 0.5625 is below 0.7, so the output is 300x210; for
        // 1280x1024, the ratio 0.8 gives 300x240.
        if (vh < vw) {
            double whRatio = vh / vw;
            targetHeight = maxSize * (whRatio < minWHRatio ? minWHRatio : whRatio);
        } else {
            // Portrait and square videos take this branch; for a 720x1280 video, the ratio 0.5625
            // is raised to 0.7, so the output is 210x300.
            double whRatio = vw / vh;
            targetWidth = maxSize * (whRatio < minWHRatio ? minWHRatio : whRatio);
        }

        QhVideoTrimmer vt = new QhVideoTrimmer();
        // The sizes are truncated to int, and a negative result from the trimmer returns null
        // instead of a File.
        int result = vt.getFirstFrame(inPath, outPath, (int) targetWidth, (int) targetHeight);
        if (result >= 0) {
            return new File(outPath);
        }
        return null;
    }

    /**
     * Returns silently when the bitmap is null or can't be encoded, so the caller cannot tell
     * whether anything was written.
     */
    public static void saveBitmap(Bitmap bitmap, String imagePathName) {
        if (bitmap == null) {
            return;
        }
        byte[] bytes = bitmapToBytes(bitmap);
        if (bytes == null) {
            return;
        }
        saveBytes(bytes, imagePathName);
    }

    /**
     * Writes the bytes to external storage; always returns null.
     */
    public static File saveBytes(byte[] data, String imagePathName) {
        BufferedOutputStream outputStream = null;
        try {
            // "mounted" is the string value of Environment.MEDIA_MOUNTED; any other storage state
            // skips the write.
            if (!"mounted".equals(Environment.getExternalStorageState())) {
                return null;
            }
            File sdCard = Environment.getExternalStorageDirectory();
            // Writes are skipped when the storage root has fewer than 10000 bytes free.
            if (sdCard.getFreeSpace() < 10000L) {
                return null;
            }
            File picFile;
            // A name that contains a separator is used as a full path; a bare name is placed
            // directly under the external storage root.
            if (imagePathName.contains(File.separator)) {
                picFile = new File(imagePathName);
            } else {
                picFile = new File(sdCard.getPath(), imagePathName);
            }
            // Creates any missing parent directories; if that fails, opening the stream throws,
            // and the exception is printed below.
            picFile.getParentFile().mkdirs();
            outputStream = new BufferedOutputStream(new FileOutputStream(picFile));
            outputStream.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally, so it is released after both a successful write and
            // a failed one.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * The bitmap is encoded as PNG, which is lossless; null or recycled input returns null.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            return baos.toByteArray();
        }
        return null;
    }

    /**
     * The callback receives a 224-square center-cropped bitmap on Glide's delivery thread. A null
     * callback still runs the load but drops the result.
     */
    public static void loadBitmapAsync(Context context, String url, ResourceReadyCallback callback) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        RequestOptions requestOptions = new RequestOptions()
                .override(224)
                .centerCrop();

        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(requestOptions)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (callback != null) {
                            callback.onResourceReady(resource);
                        }
                    }
                });
    }

    /**
     * Same as loadBitmapAsync but with caller-chosen sizes, which are passed straight to override.
     */
    public static void loadBitmapAsyncSized(Context context, String url, int width, int height,
                                           ResourceReadyCallback callback) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        RequestOptions requestOptions = new RequestOptions()
                .override(width, height)
                .centerCrop();

        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(requestOptions)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (callback != null) {
                            callback.onResourceReady(resource);
                        }
                    }
                });
    }

    /**
     * Loads a bitmap on a background thread through BitmapSaver.loadBitmap with the first string
     * argument, then sets it on the ImageView on the main thread.
     */
    public static class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * A weak reference lets the ImageView be collected if it goes away before the task
         * finishes.
         */
        public WeakReference<ImageView> imageRef;

        public BitmapLoadTask(ImageView imageView) {
            imageRef = new WeakReference<>(imageView);
        }

        @Override
        public Bitmap doInBackground(String... params) {
            // Execution with no arguments yields a null bitmap, which onPostExecute then sets on
            // the view.
            if (params == null || params.length <= 0) {
                return null;
            }
            return BitmapSaver.loadBitmap(params[0]);
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            // If the view has been collected, the result is discarded; otherwise it is set, even
            // when null, which clears the image.
            ImageView imageView = imageRef.get();
            if (imageView != null) {
                imageView.setImageBitmap(result);
            }
            Logger2.log("devuser", "onPostExecute");
        }
    }

    /**
     * Receives the decoded bitmap from loadBitmapAsync and loadBitmapAsyncSized.
     */
    public interface ResourceReadyCallback {
        void onResourceReady(Bitmap bitmap);
    }

    /**
     * Failure callback for loadImageWithListener; only onLoadFailed is called by the code shown.
     */
    public interface LoadCallback {
        void onLoadSuccess();
        void onLoadFailed();
    }
}
