/*
 * Runs a camera texture through a chain of GPU filters and returns the texture id of the last
 * pass. In render, the optional smoothFilter draws first. Each pipeline filter then draws into its
 * own framebuffer, and that framebuffer's texture becomes the next input. The LUT and subtitle
 * filters are built on their first setter from context, so setContext must come first. They are
 * registered as pipelines at the current setSize dimensions.
 */
package app.camera.effect;

import android.content.Context;
import android.graphics.Bitmap;

import app.media.video.render.FrameBuffer;
import app.gl.filter.BeautyFilter;
import app.gl.filter.GlFilter;
import app.gl.filter.LutFilter;
import app.gl.filter.MakeupLutFilter;
import app.gl.filter.SubtitleFilter;

import com.qihoo.render.common.Drawable2d;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraEffectView {

    public static final String TAG = "CameraEffectView";

    public Context context;
    public int width;
    public int height;
    public final Drawable2d fullQuad = new Drawable2d(Drawable2d.Prefab.FULL_RECTANGLE);
    public LutFilter lutFilter;
    public SubtitleFilter subtitleFilter;
    public MakeupLutFilter beautyFilter;
    public BeautyFilter smoothFilter;
    /**
     * Pairs each filter with the framebuffer it draws into; lutFilter and subtitleFilter are keys
     * here, the beauty filters never are. HashMap iteration sets the chain order in render, and it
     * is not tied to the order filters were added.
     */
    public Map<GlFilter, Pipeline> pipelines = new HashMap<>();

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Only the first call creates and registers the filter at the current size; later calls just
     * replace its bitmap, gray flag and ratio.
     */
    public int setLut(Bitmap bitmap, boolean isGray, float ratio) {
        if (null == lutFilter) {
            LutFilter filter = new LutFilter(context);
            addPipeline(filter, width, height);
            lutFilter = filter;
        }
        lutFilter.setObject("lutbmp", bitmap);
        lutFilter.setInt("is_gray", isGray ? 1 : 0);
        lutFilter.setFloat("ratio", ratio);
        return 0;
    }

    public int releaseLut() {
        if (null != lutFilter) {
            removePipeline(lutFilter);
            lutFilter = null;
        }
        return 0;
    }

    /**
     * No effect before setLut, or after releaseLut or clearPipelines has dropped the filter.
     */
    public int setGray(boolean isGray, float ratio) {
        if (null != lutFilter) {
            lutFilter.setInt("is_gray", isGray ? 1 : 0);
            lutFilter.setFloat("ratio", ratio);
        }
        return 0;
    }

    public int setSubtitles(List<RecordInfo> subtitles) {
        if (null == subtitleFilter) {
            SubtitleFilter filter = new SubtitleFilter(context);
            addPipeline(filter, width, height);
            subtitleFilter = filter;
        }
        subtitleFilter.setObject("subtitle_bean_list", subtitles);
        return 0;
    }

    public void setTimeMs(long timeMs) {
        if (null != subtitleFilter) {
            subtitleFilter.setLong("timeMs", timeMs);
        }
    }

    /**
     * Both filters get the same bean and are built on demand, but neither enters pipelines, so
     * clearPipelines leaves them alone and only releaseBeauty destroys them.
     */
    public int setBeauty(BeautyBean bean) {
        if (beautyFilter == null) {
            beautyFilter = new MakeupLutFilter(context);
        }
        beautyFilter.setObject("beauty_bean", bean);
        if (smoothFilter == null) smoothFilter = new BeautyFilter(context);
        smoothFilter.setObject("beauty_bean", bean);
        return 0;
    }

    public void setBeautyEnabled(boolean isEnable) {
        if (null != smoothFilter) {
            smoothFilter.setEnabled(isEnable);
        }
    }

    public int releaseBeauty() {
        if (beautyFilter != null) {
            beautyFilter.destroy();
            beautyFilter = null;
        }
        if (smoothFilter != null) {
            smoothFilter.destroy();
            smoothFilter = null;
        }
        return 0;
    }

    /**
     * The buffer takes the size passed in, which is 0 by 0 if setSize has not run yet; render
     * reallocates it once sizes differ.
     */
    private int addPipeline(GlFilter filter, int width, int height) {
        FrameBuffer buffer = new FrameBuffer(width, height);
        Pipeline pipeline = new Pipeline();
        pipeline.filter = filter;
        pipeline.buffer = buffer;
        pipelines.put(filter, pipeline);
        return 0;
    }

    private int removePipeline(GlFilter filter) {
        Pipeline pipeline = pipelines.get(filter);
        if (pipeline != null) {
            pipeline.buffer.release();
            pipeline.filter.destroy();
            pipelines.remove(filter);
        }
        return 0;
    }

    public int getSmoothTexture() {
        int texture;
        if (null != smoothFilter) {
            texture = smoothFilter.getTextureId();
        } else {
            texture = -1;
        }
        return texture;
    }

    /**
     * The texture passes through smoothFilter if present, then through each pipeline, each output
     * feeding the next; with no filters the original textureId comes back unchanged.
     */
    public int render(int textureId, ByteBuffer buffer) {
        int inputTextureId = textureId;
        // 美颜先处理，其输出作为滤镜链的输入
        if (null != smoothFilter) {
            smoothFilter.drawToViewport(inputTextureId, 0, 0, width, height,
                    fullQuad.getVertexArray(), fullQuad.getTexCoordArray());
            inputTextureId = smoothFilter.getTextureId();
        }
        for (Pipeline pipeline : pipelines.values()) {
            // A buffer from before the last setSize, such as 720x1280 after setSize(1080, 1920),
            // is released and rebuilt at the new size before drawing.
            if (pipeline.buffer.getWidth() != width || pipeline.buffer.getHeight() != height) {
                pipeline.buffer.release();
                pipeline.buffer = new FrameBuffer(width, height);
            }

            pipeline.buffer.bind();
            pipeline.filter.drawToViewport(inputTextureId, 0, 0, width,
                    height, fullQuad.getVertexArray(), fullQuad.getTexCoordArray());

            pipeline.buffer.unbind();
            inputTextureId = pipeline.buffer.getTextureId();
        }

        return inputTextureId;
    }

    /**
     * Releases every buffer and filter, then nulls lutFilter and subtitleFilter so the next setLut
     * or setSubtitles builds fresh ones; the beauty filters stay alive.
     */
    public int clearPipelines() {
        for (Pipeline pipeline : pipelines.values()) {
            pipeline.buffer.release();
            pipeline.filter.destroy();
        }
        pipelines.clear();
        lutFilter = null;
        subtitleFilter = null;
        return 0;
    }

    public class Pipeline {
        public GlFilter filter;
        public FrameBuffer buffer;
    }
}
