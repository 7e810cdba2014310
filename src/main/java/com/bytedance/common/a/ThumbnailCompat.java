/*
 * Builds a video thumbnail bitmap from a file path. From Gingerbread MR1 on, a frame is grabbed
 * with MediaMetadataRetriever and scaled to a size the caller gives; below it both methods call
 * ThumbnailUtils.createVideoThumbnail for the given kind, which picks its own size. A frame that
 * cannot be read yields null rather than an exception, and the retriever is released on every
 * path.
 */
package com.bytedance.common.a;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;

import java.io.IOException;

public class ThumbnailCompat {
  public static final ThumbnailBaseImpl impl;

  public static Bitmap createThumbnail(String filePath, int type, int reqSize) throws IOException {
    return impl.createThumbnail(filePath, type, reqSize);
  }

  public static Bitmap createScaledThumbnail(String filePath, int type, int scaledWidth, int scaledHeight) throws IOException {
    return impl.createScaledThumbnail(filePath, type, scaledWidth, scaledHeight);
  }

  static {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
      impl = new ThumbnailRetrieverImpl();
    } else {
      impl = new ThumbnailBaseImpl();
    }
  }

  @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
  public static class ThumbnailRetrieverImpl extends ThumbnailBaseImpl {
    /**
     * As ThumbnailUtils does for type, with reqSize in place of its sizes: a MINI_KIND frame is
     * scaled down to at most reqSize on its longer side, a MICRO_KIND one is cropped and scaled to
     * reqSize by reqSize, and any other kind keeps its decoded size.
     */
    @Override
    public Bitmap createThumbnail(String filePath, int type, int reqSize) throws IOException {
      Bitmap result = null;
      MediaMetadataRetriever retriever = new MediaMetadataRetriever();
      try {
        retriever.setDataSource(filePath);
        // A time of -1 lets the retriever return any frame it treats as representative instead of
        // one at a set position.
        result = retriever.getFrameAtTime(-1);
      } catch (RuntimeException e) {
      } finally {
        try {
          // Released in finally so native resources are freed even when setDataSource fails;
          // release errors are dropped so they cannot discard a frame already taken.
          retriever.release();
        } catch (RuntimeException e) {}
      }
      if (result == null) {
        return null;
      }
      if (type == MediaStore.Images.Thumbnails.MINI_KIND) {
        int max = Math.max(result.getWidth(), result.getHeight());
        if (max > reqSize) {
          // Example: a 1920x1080 frame with reqSize 320 gives scale 320/1920, about 0.1667, so the
          // result is 320x180. A frame whose longer side is already at most reqSize falls through
          // unscaled.
          float scale = (float) reqSize / max;
          return Bitmap.createScaledBitmap(result, Math.round(scale * result.getWidth()), Math.round(scale * result.getHeight()), true);
        }
      } else if (type == MediaStore.Images.Thumbnails.MICRO_KIND) {
        // OPTIONS_RECYCLE_INPUT lets ThumbnailUtils recycle the decoded frame, so result must not
        // be used after this call.
        return ThumbnailUtils.extractThumbnail(result, reqSize, reqSize, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
      }
      return result;
    }

    @Override
    public Bitmap createScaledThumbnail(String filePath, int type, int scaledWidth, int scaledHeight) throws IOException {
      Bitmap result = null;
      MediaMetadataRetriever retriever = new MediaMetadataRetriever();
      try {
        retriever.setDataSource(filePath);
        result = retriever.getFrameAtTime(-1);
      } catch (RuntimeException e) {
      } finally {
        try {
          retriever.release();
        } catch (RuntimeException e) {}
      }
      if (result == null) {
        return null;
      }
      // Scales to exactly scaledWidth by scaledHeight whatever the type or the frame's aspect
      // ratio; a 1920x1080 frame asked for 200x200 comes out squeezed horizontally.
      return Bitmap.createScaledBitmap(result, scaledWidth, scaledHeight, true);
    }
  }

  public static class ThumbnailBaseImpl {
    public Bitmap createThumbnail(String filePath, int type, int reqSize) throws IOException {
      // type is passed on as the thumbnail kind, and the result has ThumbnailUtils' own size for
      // that kind.
      return ThumbnailUtils.createVideoThumbnail(filePath, type);
    }

    public Bitmap createScaledThumbnail(String filePath, int type, int scaledWidth, int scaledHeight) throws IOException {
      // Same result as createThumbnail: the bitmap has ThumbnailUtils' size for the kind, not
      // scaledWidth by scaledHeight.
      return ThumbnailUtils.createVideoThumbnail(filePath, type);
    }
  }
}
