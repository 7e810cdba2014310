/*
 * Decodes a WebM file through native calls on a background thread and exposes its frames and
 * dimensions through a native handle. The decoder thread writes the handle, which is volatile so
 * that updateImage, running on another thread, sees the new value and stops polling.
 */
package app.camera.effect;

import android.os.SystemClock;
import android.util.Log;

import com.qihoo.recorder.codec.NativeMediaLib;

public class WebmPlayer {

    public volatile long handle;

    public void startDecode(final String path, final CompletionListener listener) {
        new Thread(new Runnable() {
            public void run() {
                // The handle is set before decoding starts, so updateImage may proceed while
                // decoding is still running.
                handle = NativeMediaLib.DecodeWebmCreate();
                long cimeCreate = SystemClock.elapsedRealtime();
                NativeMediaLib.DecodeWebmProcess(handle, path);
                long cimeEnd = SystemClock.elapsedRealtime();
                Log.d("a", "WebmPlayer path:" + path + " total Time" + (cimeEnd - cimeCreate));
                // The listener runs on the decoder thread after processing returns. A null
                // listener means no notification.
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        }).start();
    }

    /**
     * Unlike updateImage, this does not wait, so it passes a handle of 0 if called before the
     * thread has created one.
     */
    public int getWidth() {
        return NativeMediaLib.DecodeWebmGetWidth(handle);
    }

    public int updateImage(long timeMS) {
        // Wait until the decoder thread has created the native handle.
        while (handle == 0) {
            try {
                Thread.sleep(1L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return NativeMediaLib.DecodeWebmUpdateImage(handle, timeMS);
    }

    public int getHeight() {
        return NativeMediaLib.DecodeWebmGetHeight(handle);
    }

    public interface CompletionListener {
        void onCompletion();
    }
}
