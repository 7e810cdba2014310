package app.media.video.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * A full-viewport quad (triangle strip, x,y,u,v per vertex) whose texture coordinates can be
 * rotated by 90° steps and flipped vertically, and the texture it samples. Shader type 0 samples
 * an external (camera/decoder) texture, others a 2D one.
 */
public class QuadGeometry {
    private static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    private static final int STRIDE = 4 * 4;

    private int textureId = -1;

    private static int target(int shaderType) {
        return shaderType == 0 ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
    }

    /** Interleaved vertices with the texture turned by rotation degrees (multiple of 90). */
    public FloatBuffer getVertexBuffer(int rotation, boolean flipV) {
        int steps = ((rotation / 90) % 4 + 4) % 4;
        float[] data = new float[16];
        for (int i = 0; i < 4; i++) {
            int t = i;
            for (int s = 0; s < steps; s++) {
                // one quarter turn: 0->1->3->2->0 around the strip's corners
                t = t == 0 ? 1 : t == 1 ? 3 : t == 3 ? 2 : 0;
            }
            data[i * 4] = POSITIONS[i * 2];
            data[i * 4 + 1] = POSITIONS[i * 2 + 1];
            data[i * 4 + 2] = TEX_COORDS[t * 2];
            data[i * 4 + 3] = flipV ? 1f - TEX_COORDS[t * 2 + 1] : TEX_COORDS[t * 2 + 1];
        }
        return GlHelper.createFloatBuffer(data);
    }

    public FloatBuffer getRotatedCoords(int rotation, boolean flipV) {
        return getVertexBuffer(rotation, flipV);
    }

    public int bindVertexAttributes(FloatBuffer buffer, int positionLocation, int texCoordLocation) {
        buffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, STRIDE, buffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        buffer.position(2);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, STRIDE, buffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        buffer.position(0);
        return GlHelper.checkGlError("bindVertexAttributes");
    }

    public int bindAttributes(FloatBuffer buffer, int positionLocation, int texCoordLocation) {
        return bindVertexAttributes(buffer, positionLocation, texCoordLocation);
    }

    public int createTexture(int shaderType, int[] textureIds) {
        textureId = textureIds[0] = GlHelper.createTexture(target(shaderType));
        return textureId;
    }

    /** Sets the sampling of the created texture; -1 when there is none or GL fails. */
    public int configureTexture(int shaderType) {
        if (textureId < 0) {
            return -1;
        }
        int target = target(shaderType);
        GLES20.glBindTexture(target, textureId);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        return GlHelper.checkGlError("configureTexture");
    }

    public void release() {
        textureId = -1;
    }
}
