package sdk.video.engine.effect;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

/**
 * Stand-in for the video SDK's effect chain renderer (LUT, beauty, subtitles; not available
 * here). It passes frames through: render returns its input texture and there is no output or
 * smoothed texture of its own (-1), so callers draw their own frame buffer.
 */
public class EffectChainRenderer {
    private Context context;
    private int width;
    private int height;
    private Bitmap lut;
    private boolean beautyEnabled;
    private List<?> subtitles;

    public void init(Context context) {
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setLut(Bitmap lut, boolean enabled, float intensity) {
        this.lut = enabled ? lut : null;
    }

    public void setBeautyEnabled(boolean enabled) {
        beautyEnabled = enabled;
    }

    public void releaseBeauty() {
        beautyEnabled = false;
    }

    public void setSubtitles(List<?> subtitles) {
        this.subtitles = subtitles;
    }

    public int render(int textureId, Object unused) {
        return textureId;
    }

    public int draw(int textureId, Object unused) {
        return render(textureId, unused);
    }

    public int getOutputTexture() {
        return -1;
    }

    public int getSmoothTexture() {
        return -1;
    }

    public void clearPipelines() {
        lut = null;
        subtitles = null;
    }

    public void release() {
        clearPipelines();
        context = null;
    }
}
