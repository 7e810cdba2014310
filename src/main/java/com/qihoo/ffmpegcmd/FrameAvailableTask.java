/*
 * Runs on the main looper after ThumbnailCallbackRelay posts it, and turns one native thumbnail
 * into an ARGB_8888 Bitmap. It then hands the bitmap, with the clip that QhThumbnail recorded
 * under the same pointer, to the caller's callback.
 */
package com.qihoo.ffmpegcmd;

import android.graphics.Bitmap;
import android.util.Log;

import java.nio.ByteBuffer;

class FrameAvailableTask implements Runnable {
    final ThumbnailCallbackRelay relay;
    final long nativeThumbData;

    FrameAvailableTask(ThumbnailCallbackRelay relay, long nativeThumbData) {
        this.relay = relay;
        this.nativeThumbData = nativeThumbData;
    }

    @Override
    public void run() {
        Log.d("qdev", "onThumbnailAvailable");
        ThumbData thumb = new ThumbData(nativeThumbData);
        // A thumbnail without a usable size is freed and dropped, and no callback fires.
        if (thumb.getWidth() <= 0 || thumb.getHeight() <= 0) {
            thumb.Uninit();
            return;
        }
        Bitmap bmp = Bitmap.createBitmap(thumb.getWidth(), thumb.getHeight(),
                Bitmap.Config.ARGB_8888);
        byte[] img = thumb.getImage();
        ByteBuffer buffer = ByteBuffer.wrap(img);
        // The byte array must hold at least width * height * 4 bytes; for example, 160 x 90 needs
        // 57600.
        bmp.copyPixelsFromBuffer(buffer);
        // The pointer is read before Uninit because the long still works as a map key after the
        // native data is deleted.
        long address = thumb.getNativeThumbData();
        thumb.Uninit();
        if (relay.thumbnail.mFrameToClipTime.containsKey(address)) {
            relay.callback.onFrameAvailable(bmp, relay.thumbnail.mFrameToClipTime.get(address));
        }
    }
}
