/*
 * Base for the filters: it compiles a vertex and fragment shader pair, caches its uniform and
 * attribute locations, and draws a four-vertex triangle strip that samples one input texture
 * through texture and MVP matrices. Subclasses change behaviour by overriding the shader resource
 * getters, bindLocations for extra locations and bindTextureAndAttribs for extra textures and
 * uniforms. drawToViewport and drawTexture run glUseProgram, then bindTextureAndAttribs, then the
 * draw. Loose parameters live in four key/value maps, one per type, which subclasses read while
 * drawing. A null context skips program creation and leaves programId at -1.
 */
package app.gl.filter;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import app.media.video.render.GlHelper;

import com.qihoo.recorder.R;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

public class GlFilter {
    /**
     * -1 means no program; destroy checks it before deleting.
     */
    public int programId = -1;
    public Map<String, Integer> intParams = new HashMap<>();
    public Map<String, Long> longParams = new HashMap<>();
    public Map<String, Float> floatParams = new HashMap<>();
    public Map<String, Object> objectParams = new HashMap<>();
    public float[] texMatrix, mvpMatrix;
    public int textureLocation;
    public int texMatrixLocation;
    public int mvpMatrixLocation;
    public int positionLocation;
    public int texCoordLocation;

    public GlFilter(Context context) {
        mvpMatrix = new float[16];
        // Both matrices start as identity, so a draw works without either setter being called.
        Matrix.setIdentityM(mvpMatrix, 0);
        texMatrix = new float[16];
        Matrix.setIdentityM(texMatrix, 0);
        if (context != null) {
            // The overridable getters run here, before subclass field initializers, so overrides
            // that return constants work but any that read subclass fields would see default
            // values.
            initProgram(context);
        }
    }

    public void initProgram(Context context) {
        this.programId = createProgramFromRes(context, getVertexShaderRes(), getFragmentShaderRes());
    }

    public int getVertexShaderRes() {
        return R.raw.vertex_shader_texmat;
    }

    public int getFragmentShaderRes() {
        return R.raw.fragment_shader_base;
    }

    public void initProgramWithFragment(Context context, String fragmentString) {
        // Always pairs the fragment source with the base vertex shader, whatever
        // getVertexShaderRes returns.
        this.programId = createProgram(GlHelper.readRawText(context, R.raw.vertex_shader_texmat), fragmentString);
    }

    public void setMvpMatrix(float[] matrix) {
        // Keeps the caller's array rather than a copy, so later edits to it show up in the next
        // draw.
        this.mvpMatrix = matrix;
    }

    public void setTexMatrix(float[] matrix) {
        this.texMatrix = matrix;
    }

    /**
     * A missing key reads as 0, so an unset parameter looks the same as an explicit 0. getFloat
     * and getInt behave the same way.
     */
    public long getLong(String key) {
        Long value = longParams.get(key);
        return value == null ? 0 : value;
    }

    public float getFloat(String key) {
        Float value = floatParams.get(key);
        return value == null ? 0 : value;
    }

    public int getInt(String key) {
        Integer value = intParams.get(key);
        return value == null ? 0 : value;
    }

    public Object getObject(String key) {
        return objectParams.get(key);
    }

    public void replaceProgram(String vertexShader, String fragmentShader) {
        // destroy is virtual, so subclass cleanup also runs here; LutFilter overrides this method
        // to keep its LUTs.
        destroy();
        this.programId = createProgram(vertexShader, fragmentShader);
    }

    public void bindLocations(int programId) {
        // A name the shader lacks comes back as -1, and GL ignores uniform writes to location -1.
        textureLocation = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        positionLocation = GLES20.glGetAttribLocation(programId, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "aTextureCoord");
        texMatrixLocation = GLES20.glGetUniformLocation(programId, "uTexMatrix");
        mvpMatrixLocation = GLES20.glGetUniformLocation(programId, "uMVPMatrix");
    }

    public void bindTextureAndAttribs(int programId, int textureTarget, int texId, FloatBuffer cube, FloatBuffer texCoord) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, texId);
        GLES20.glUniform1i(textureLocation, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        // Two floats per vertex with an 8-byte stride, so cube and texCoord each need at least 8
        // floats for the four vertices drawn.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8, cube);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, texCoord);
        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, texMatrix, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);
    }

    public int createProgram(String vertexShader, String fragmentShader) {
        int programId = GlHelper.createProgram(vertexShader, fragmentShader);
        bindLocations(programId);
        return programId;
    }

    public int createProgramFromRes(Context context, int vertexRes, int fragmentRes) {
        int programId = GlHelper.createProgram(context, vertexRes, fragmentRes);
        bindLocations(programId);
        return programId;
    }

    public void drawToViewport(int texIn, int x, int y, int width, int height, FloatBuffer cube, FloatBuffer texCoord) {
        // The program must be current first, because the glUniform calls in bindTextureAndAttribs
        // write to the current program.
        GLES20.glUseProgram(programId);
        bindTextureAndAttribs(programId, GLES20.GL_TEXTURE_2D, texIn, cube, texCoord);
        GLES20.glViewport(x, y, width, height);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Same as drawToViewport but keeps whatever viewport is already set.
     */
    public void drawTexture(int texIn, FloatBuffer cube, FloatBuffer texCoord) {
        GLES20.glUseProgram(programId);
        bindTextureAndAttribs(programId, GLES20.GL_TEXTURE_2D, texIn, cube, texCoord);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    public void destroy() {
        if (programId != -1) {
            GLES20.glDeleteProgram(programId);
        }
    }

    /**
     * Subclasses such as PipFilter override this to report that their content has ended.
     */
    public boolean isDone() {
        return false;
    }

    /**
     * Each setter stores the value under its key, replaces any earlier value, and returns 0.
     */
    public int setInt(String key, int value) {
        intParams.put(key, value);
        return 0;
    }

    public int setLong(String key, long value) {
        longParams.put(key, value);
        return 0;
    }

    public int setFloat(String key, float value) {
        floatParams.put(key, value);
        return 0;
    }

    public int setObject(String key, Object value) {
        objectParams.put(key, value);
        return 0;
    }
}
