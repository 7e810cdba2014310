/*
 * Blends the input texture with up to two extra bitmaps through fragment_shader_blend, with the
 * three images on texture units 0, 1 and 2. Two integer blend modes go to the shader as uniforms.
 * bindLocations runs while GlFilter creates the program, and it also generates the two texture
 * names. Because of that, setFirstBitmap and setSecondBitmap only work on a filter built with a
 * non-null context. Every draw rebinds the stored textures and modes in bindTextureAndAttribs.
 */
package app.gl.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import app.media.video.render.GlHelper;

import com.qihoo.recorder.R;

import java.nio.FloatBuffer;

public class BlendFilter extends GlFilter {

    public int[] textures;
    public int texture1Location;
    public int texture2Location;
    public int blendType1;
    public int blendType2;
    public int blendType1Location;
    public int blendType2Location;

    public BlendFilter(Context context) {
        super(context);
    }

    @Override
    public int getFragmentShaderRes() {
        return R.raw.fragment_shader_blend;
    }

    @Override
    public void bindLocations(int programId) {
        super.bindLocations(programId);
        texture1Location = GLES20.glGetUniformLocation(programId, "inputImageTexture1");
        texture2Location = GLES20.glGetUniformLocation(programId, "inputImageTexture2");
        blendType1Location = GLES20.glGetUniformLocation(programId, "blendType1");
        blendType2Location = GLES20.glGetUniformLocation(programId, "blendType2");
        // replaceProgram calls destroy, which deletes these names, and then bindLocations
        // generates two empty ones, so both bitmaps must be uploaded again after a program swap.
        textures = new int[2];
        GLES20.glGenTextures(2, textures, 0);
    }

    @Override
    public void destroy() {
        super.destroy();
        // textures stays null when the filter was built without a context, because bindLocations
        // never ran.
        if (textures != null) {
            GLES20.glDeleteTextures(2, textures, 0);
        }
    }

    public void setSecondBitmap(Bitmap secondBitmap, int blendMode) {
        if (null != secondBitmap) {

            // Uploads through unit 2, the unit inputImageTexture2 samples at draw time; unit 2 is
            // left active afterwards.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
            //使用线形滤波
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            //设置边缘填充方式
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, secondBitmap, 0);
        }
        // The mode is stored even for a null bitmap, so the mode can change while the earlier
        // upload stays in place.
        this.blendType2 = blendMode;
    }

    public void setFirstBitmap(Bitmap firstBitmap, int blendMode) {
        if (null != firstBitmap) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            //使用线形滤波
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            //设置边缘填充方式
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, 33071.0F);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, 33071.0F);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, firstBitmap, 0);
        }
        // Same as the second bitmap: the mode updates even when firstBitmap is null and no upload
        // happens.
        this.blendType1 = blendMode;
    }

    @Override
    public void bindTextureAndAttribs(int programId, int textureTarget, int texId, FloatBuffer cube, FloatBuffer texCoord) {
        super.bindTextureAndAttribs(programId, textureTarget, texId, cube, texCoord);

        // Units 1 and 2 are used because the base call has already put the input image on unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glUniform1i(texture1Location, 1);
        GlHelper.checkGlError("glUniform1i");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
        GLES20.glUniform1i(texture2Location, 2);
        GlHelper.checkGlError("glUniform1i");
        // Both modes are sent on every draw, so setter changes take effect on the next frame.
        GLES20.glUniform1i(blendType1Location, this.blendType1);
        GLES20.glUniform1i(blendType2Location, this.blendType2);
    }
}
