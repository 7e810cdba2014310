package app.media.transcode;

import android.content.Context;
import android.graphics.SurfaceTexture;

import app.media.codec.Muxer;

/**
 * Set up with camera parameters, size and EGL option; each render call gets textures, a duration
 * and the Muxer.
 */
public interface Renderer {
    void setup(Context context, int[] cameraParams, int width, int height, int eglOption);

    void render(SurfaceTexture[] textures, long durationUs, Muxer muxer);

    void releaseCamera();
}
