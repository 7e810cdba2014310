/*
 * Applies a lookup-table image to the input. setObject with "lutbmp" uploads a bitmap into a GL
 * texture. Each draw binds the LUT textures on units 1 onward, alongside the input on unit 0, and
 * passes the is_gray int and ratio float parameters as uniforms. Textures and bitmaps are released
 * on destroy, or when a new LUT replaces the old one.
 */
package app.gl.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import app.media.video.render.GlHelper;

import com.qihoo.recorder.R;

import java.nio.FloatBuffer;
import java.util.ArrayList;

public class LutFilter extends GlFilter {
    public ArrayList<Bitmap> lutBitmaps;
    /**
     * Parallel to lutBitmaps: entry i is the texture for bitmap i and is bound to unit i + 1.
     */
    public ArrayList<Integer> lutTextures = new ArrayList<>();
    public Object unusedObject;

    public LutFilter(Context context) {
        super(context);
    }

    @Override
    public int getFragmentShaderRes() {
        return R.raw.fragment_shader_small_lut;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Passing null keeps no bitmap, so every LUT bitmap is recycled before the list is
        // cleared.
        releaseLuts(null);
        if (lutBitmaps != null) {
            lutBitmaps.clear();
        }
    }

    /**
     * Deletes only the old program, so the uploaded LUT textures and bitmaps stay in use.
     */
    @Override
    public void replaceProgram(String vertexShader, String fragmentShader) {
        super.destroy();
        this.programId = createProgram(vertexShader, fragmentShader);
    }

    /**
     * Deletes the LUT textures and recycles the bitmaps, all but keep.
     */
    private void releaseLuts(Bitmap keep) {
        if (lutTextures != null && lutTextures.size() > 0) {
            // Copies the Integer list into an int[] because glDeleteTextures takes a primitive
            // array.
            int[] textures = new int[lutTextures.size()];
            for (int i = 0; i < lutTextures.size(); i++) {
                textures[i] = lutTextures.get(i);
            }
            GLES20.glDeleteTextures(textures.length, textures, 0);
        }
        if (lutBitmaps != null) {
            for (Bitmap bitmap : lutBitmaps) {
                if (bitmap != null && bitmap != keep) {
                    bitmap.recycle();
                }
            }
        }
    }

    @Override
    public void bindTextureAndAttribs(int programId, int textureTarget, int texId, FloatBuffer cube, FloatBuffer texCoord) {
        super.bindTextureAndAttribs(programId, textureTarget, texId, cube, texCoord);
        // Texture i goes on unit i + 1 and feeds sampler inputImageTexture(i + 2), so a single LUT
        // uses unit 1 and inputImageTexture2; locations are looked up each frame because the names
        // depend on the count.
        for (int i = 0; i < lutTextures.size(); i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i + 1);
            int textureLocation = GLES20.glGetUniformLocation(this.programId, "inputImageTexture" + (i + 2));
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lutTextures.get(i));
            GLES20.glUniform1i(textureLocation, i + 1);
        }
        int isGrayLocation = GLES20.glGetUniformLocation(this.programId, "is_gray");
        int ratioLocation = GLES20.glGetUniformLocation(this.programId, "ratio");
        // Unset parameters read as 0, so is_gray is 0 and ratio is 0.0 until setInt or setFloat
        // supplies them.
        GLES20.glUniform1i(isGrayLocation, getInt("is_gray"));
        GLES20.glUniform1f(ratioLocation, getFloat("ratio"));
    }
    public int setObject(String key, Object value) {
        if ("lutbmp".equals(key)) {
            uploadLut((Bitmap)value);
        } else {
            super.setObject(key, value);
        }
        return 0;
    }

    private void uploadLut(Bitmap bmp){
        // Passing bmp stops it being recycled if the same bitmap is set again; its old texture is
        // still deleted and it is uploaded anew.
        releaseLuts(bmp);
        ArrayList<Bitmap> arrayList = new ArrayList<>();
        arrayList.add(bmp);
        lutBitmaps = arrayList;
        lutTextures.clear();
        for (int i = 0; i < lutBitmaps.size(); i++) {
            // The active unit matches the one the draw later binds this texture to.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i + 1);
            int textureId = GlHelper.loadTexture(GLES20.GL_TEXTURE_2D, lutBitmaps.get(i));
            lutTextures.add(textureId);
        }
    }
}
