package app.common.base.lib.image;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Shows covers and avatars of the feed: Fresco for its drawee views, Picasso for plain image views.
 * Sized loads decode at that size.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void load(ImageView view, String url) {
        loadUrl(view, url, 0, 0);
    }

    public static void loadImage(ImageView view, String url) {
        loadUrl(view, url, 0, 0);
    }

    /** Fetches the picture into the cache ahead of showing it. */
    public static void load(String url) {
        if (!TextUtils.isEmpty(url) && Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(url), null);
        }
    }

    public static void loadUrl(ImageView view, String url, int width, int height) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        show(view, Uri.parse(url), width, height);
    }

    /** A local file; placeholderRes (0 for none) shows in plain image views while it loads. */
    public static void loadLocal(ImageView view, int width, int height, String path, int placeholderRes) {
        if (view == null || TextUtils.isEmpty(path)) {
            return;
        }
        if (view instanceof SimpleDraweeView) {
            show(view, Uri.fromFile(new File(path)), width, height);
            return;
        }
        com.squareup.picasso.RequestCreator request = Picasso.with(view.getContext()).load(new File(path));
        if (placeholderRes != 0) {
            request = request.placeholder(placeholderRes);
        }
        if (width > 0 && height > 0) {
            request = request.resize(width, height).centerCrop();
        }
        request.into(view);
    }

    private static void show(ImageView view, Uri uri, int width, int height) {
        if (view instanceof SimpleDraweeView) {
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
            if (width > 0 && height > 0) {
                builder.setResizeOptions(new ResizeOptions(width, height));
            }
            SimpleDraweeView drawee = (SimpleDraweeView) view;
            drawee.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(builder.build())
                    .setOldController(drawee.getController())
                    .build());
            return;
        }
        com.squareup.picasso.RequestCreator request = Picasso.with(view.getContext()).load(uri);
        if (width > 0 && height > 0) {
            request = request.resize(width, height).centerCrop();
        }
        request.into(view);
    }
}
