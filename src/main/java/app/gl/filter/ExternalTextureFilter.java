/*
 * Draws an external OES texture with fragment_shader_ext by reusing GlFilter's draw path but
 * forcing the texture target to GL_TEXTURE_EXTERNAL_OES.
 */
package app.gl.filter;

import android.content.Context;
import android.opengl.GLES11Ext;

import app.media.video.render.GlHelper;

import com.qihoo.recorder.R;

import java.nio.FloatBuffer;

public class ExternalTextureFilter extends GlFilter {
    /**
     * Four (s, t) pairs, two floats per vertex, matching the 8-byte stride GlFilter gives
     * texCoord.
     */
    public static final float[] TEXTURE_COORDS = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,};

    public static final FloatBuffer TEXTURE_COORDS_BUFFER = GlHelper.createFloatBuffer(TEXTURE_COORDS);

    public ExternalTextureFilter(Context context) {
        super(context);
    }

    @Override
    public int getFragmentShaderRes() {
        return R.raw.fragment_shader_ext;
    }

    @Override
    public int getVertexShaderRes() {
        return R.raw.vertex_shader_texmat;
    }

    @Override
    public void bindTextureAndAttribs(int programId, int textureTarget, int texId, FloatBuffer cube, FloatBuffer texCoord) {
        // The incoming textureTarget is ignored, replacing the GL_TEXTURE_2D that drawToViewport
        // passes, so texId must name an external texture.
        super.bindTextureAndAttribs(programId, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texId, cube, texCoord);
    }
}
