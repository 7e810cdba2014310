// Stand-in for the engine SDK's QhVideoTrimmer (a native frame grabber of libqme_glue, not served):
// the first frame of a video (or the picture itself), scaled to the asked size, written as a JPEG.
// The frame comes from Android's MediaMetadataRetriever or BitmapFactory; where neither can
// decode the file the frame is black.
package com.qihoo.vue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import java.io.FileOutputStream;
import java.io.IOException;

public class QhVideoTrimmer {

    /** Writes the first frame of inPath to outPath; 0 on success, -1 when nothing could be written. */
    public int getFirstFrame(String inPath, String outPath, int width, int height) {
        if (width <= 0 || height <= 0) {
            return -1;
        }
        Bitmap frame = decode(inPath);
        Bitmap out;
        if (frame != null) {
            out = Bitmap.createScaledBitmap(frame, width, height, true);
        } else {
            out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            out.eraseColor(Color.BLACK);
        }
        try (FileOutputStream stream = new FileOutputStream(outPath)) {
            return out.compress(Bitmap.CompressFormat.JPEG, 90, stream) ? 0 : -1;
        } catch (IOException e) {
            return -1;
        }
    }

    private static Bitmap decode(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame != null) {
                return frame;
            }
        } catch (RuntimeException e) {
            // not a video the host can read
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // already released
            }
        }
        return BitmapFactory.decodeFile(path);
    }
}
