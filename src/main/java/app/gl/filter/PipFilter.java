/*
 * Overlays frames from a WebmPlayer onto the current target. The first draw starts decoding the
 * source named by pipBean.key. Each draw asks the player for the texture at the time elapsed since
 * the first "timeMs" value and draws it with premultiplied-alpha blending into a viewport fitted
 * to the target. onCompletion restarts decoding while pipBean.enabled is set and otherwise marks
 * the filter done, which isDone reports. pipBean must be set through setObject("pin_in_pic_bean")
 * before the first draw.
 */
package app.gl.filter;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import app.camera.effect.FilterOption;
import app.camera.effect.WebmPlayer;

import app.media.video.render.QuadGeometry;

import com.qihoo.recorder.R;

import java.nio.FloatBuffer;

public class PipFilter extends GlFilter implements WebmPlayer.CompletionListener{

    public WebmPlayer frameSource;
    public FilterOption pipBean;
    public boolean finished = false;
    public QuadGeometry offscreen;
    /**
     * Long.MIN_VALUE marks "not started"; the first draw records the start time and uses an
     * elapsed time of 0.
     */
    public long startTimeMs = Long.MIN_VALUE;

    /**
     * Fitted placement and size; width stays 0 until fitToSize succeeds.
     */
    public int offsetX = 0;
    public int offsetY = 0;
    public int width = 0;
    public int height = 0;

    public PipFilter(Context context) {
        super(context);
        offscreen = new QuadGeometry();
    }

    @Override
    public void drawToViewport(int texIn, int x, int y, int width, int height, FloatBuffer cube, FloatBuffer texCoord) {
        if (frameSource == null) {
            frameSource = new WebmPlayer();
            frameSource.startDecode(pipBean.key, this);
        }

        long elapsed = 0;
        if (startTimeMs == Long.MIN_VALUE) {
            // timeMs comes from setLong, and a missing key reads as 0.
            startTimeMs = getLong("timeMs");
        } else {
            elapsed = getLong("timeMs") - startTimeMs;
        }
        Log.d("pip", "time="+elapsed);
        int id = frameSource.updateImage(elapsed);
        GLES20.glUseProgram(programId);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        GLES20.glUniform1i(textureLocation, 0);
        // texIn, cube and texCoord are ignored; the geometry comes from offscreen, rotated 180
        // degrees.
        offscreen.bindAttributes(offscreen.getRotatedCoords(180, true), positionLocation, texCoordLocation);

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // The width and height parameters are the target size, while the fields receive the fitted
        // size used by glViewport.
        fitToSize(width, height);
        GLES20.glViewport(offsetX, offsetY, this.width, this.height);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public int getVertexShaderRes() {
        return R.raw.vertex_shader_base;
    }

    public boolean isDone() {
        return finished;
    }

    public void markDone() {
        finished = true;
    }

    @Override
    public void onCompletion() {
        if (pipBean != null && pipBean.enabled != false) {
            if (frameSource != null) {
                startTimeMs = getLong("timeMs");
                // Resetting the start time restarts elapsed time at 0, so the clip loops from its
                // beginning.
                frameSource.startDecode(pipBean.key, this);
            }
        } else {
            finished = true;
        }
    }

    private void fitToSize(int width, int height) {
        // Fitting runs once; after a success, later target sizes are ignored.
        if (this.width > 0) {
            return;
        }
        // If the source size or the target height is zero, the fields stay 0, so this frame gets
        // an empty viewport and the next draw retries.
        if (frameSource.getWidth() == 0 || frameSource.getHeight() == 0 || height == 0) {
            return;
        }
        // Fits at native size, centred: target 1080x1920 with source 720x1280 gives offset (180,
        // 320) and size 720x1280.
        if (width >= frameSource.getWidth() && height >= frameSource.getHeight()) {
            offsetX = (width - frameSource.getWidth()) / 2;
            offsetY = (height - frameSource.getHeight()) / 2;
            this.width = frameSource.getWidth();
            this.height = frameSource.getHeight();
            return;
        }

        // Scales down with aspect kept: target 1920x1080 (ratio 1.78) with source 720x1280 (ratio
        // 0.5625) gives height 1080, width (int) 607.5 = 607 and offsetX (1920 - 607) / 2 = 656.
        float screenRatio = (float) width / (float) height;
        float sourceRatio = (float) frameSource.getWidth() / frameSource.getHeight();
        if (screenRatio > sourceRatio) {
            this.height = height;
            this.width = (int) (height * sourceRatio);
            offsetX = (width - this.width) / 2;
            offsetY = 0;
        } else {
            this.width = width;
            this.height = (int) (width / sourceRatio);
            offsetX = 0;
            offsetY = (height - this.height) / 2;
        }
    }

    public int setObject(String key, Object value) {
        if ("pin_in_pic_bean".equals(key)) {
            pipBean = (FilterOption) value;
        } else {
            super.setObject(key, value);
        }
        return 0;
    }
}
