package app.media.transcode;

import android.content.Context;
import android.graphics.SurfaceTexture;

import app.media.codec.Muxer;

/**
 * Set up with the input textures, orientation and output size; each render call gets the textures,
 * the frame timestamp and the Muxer.
 */
public interface Renderer {
    void setup(Context context, int[] textureIds, int orientation, int width, int height);

    void render(SurfaceTexture[] textures, long timestampUs, Muxer muxer);

    void releaseCamera();
}
