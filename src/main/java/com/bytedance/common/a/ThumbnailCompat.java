package com.bytedance.common.a;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;

import java.io.IOException;

/**
 * The implementation is chosen once, at class load, from the running API level. Every public call
 * goes through impl.
 */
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
     * Returns the frame at its decoded size. type and reqSize do not change the result.
     */
    @Override
    public Bitmap createThumbnail(String filePath, int type, int reqSize) throws IOException {
      Bitmap result = null;
      MediaMetadataRetriever retriever = new MediaMetadataRetriever();
      try {
        retriever.setDataSource(filePath);
        // A negative time lets the retriever pick any representative frame. A RuntimeException
        // from a bad path or an unreadable file leaves result null, so the caller gets null
        // instead of an exception.
        result = retriever.getFrameAtTime(-1);
      } catch (RuntimeException e) {
      } finally {
        try {
          // release runs after success and after failure. Its own RuntimeException is swallowed so
          // it cannot replace the return value.
          retriever.release();
        } catch (RuntimeException e) {}
      }
      if (result == null) {
        return null;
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
      // Scales to exactly scaledWidth by scaledHeight with filtering, without keeping aspect
      // ratio. A 1920x1080 frame asked for 100x100 comes out square.
      return Bitmap.createScaledBitmap(result, scaledWidth, scaledHeight, true);
    }
  }

  public static class ThumbnailBaseImpl {
    public Bitmap createThumbnail(String filePath, int type, int reqSize) throws IOException {
      return ThumbnailUtils.createVideoThumbnail(filePath, type);
    }

    /**
     * scaledWidth and scaledHeight are ignored here. The size is whatever ThumbnailUtils produces
     * for type.
     */
    public Bitmap createScaledThumbnail(String filePath, int type, int scaledWidth, int scaledHeight) throws IOException {
      return ThumbnailUtils.createVideoThumbnail(filePath, type);
    }
  }
}
