/*
 * Draws one texture as a full quad into the current GL target, through a GLSL program chosen by a
 * shader type: external OES, plain 2D, 2D with a circular mask, or solid black. init builds the
 * program for the starting type and has the geometry helper create and configure a texture, and
 * each draw call may rebuild the program if it is asked for a different type. Draws set the
 * texture matrix, bind the texture, send the quad vertices from the geometry helper, then reset
 * the program and binding to zero. release frees the texture, program and geometry, and all GL
 * calls must run on the thread that owns the GL context.
 */
package app.media.video.render;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.FloatBuffer;

/**
 * 渲染器，通过GLSL的方式将纹理数据渲染到当前绘制目标
 */
@SuppressLint({"InlinedApi", "NewApi"})
public class TextureRenderer {
    // The numeric value of each type is also the index that the draw methods take, and it selects
    // the fragment shader in createProgram.
    public final static int SHADER_TYPE_OES = 0;
    public final static int SHADER_TYPE_2D = 1;
    public final static int SHADER_TYPE_2D_CIRCLE_MASK = 2; // 圆形遮罩
    public final static int SHADER_TYPE_BLACK = 3;

    public final static String BASE_SHADER_TAG = "BaseShader";

    public int shaderType = SHADER_TYPE_OES;

    public QuadGeometry geometry = null;

    public float[] mvpMatrix = new float[16];
    public float[] texMatrix = new float[16];

    public int program = 0;
    public int[] textureIds = new int[1];
    // Starts negative so release deletes a texture only after init has stored a real id.
    public int textureId = -12345;

    public int mvpLocation = 0;
    public int texMatrixLocation = 0;
    public int positionLocation = 0;
    public int texCoordLocation = 0;
    public int samplerLocation = 0;
    // Only the circle-mask shader declares fHWRatio, so for the other types this location is -1,
    // and the glUniform1f call in drawInternal is then ignored by GL.
    public int ratioLocation = 0;

    public TextureRenderer() {
        geometry = new QuadGeometry();
    }

    // Shared by every shader type: the MVP matrix scales the quad and the texture matrix maps the
    // texture coordinates before they are passed on.
    public final static String VERTEX_SHADER = "uniform mat4 uMVPMatrix;\n" + "uniform mat4 uSTMatrix;\n" + "attribute vec4 aPosition;\n" + "attribute vec4 aTextureCoord;\n" + "varying vec2 vTextureCoord;\n" + "void main() {\n" + "  gl_Position = uMVPMatrix * aPosition;\n" + "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" + "}\n";

    public final static String FRAGMENT_SHADER_EXTERNAL = "#extension GL_OES_EGL_image_external : require\n" + "precision mediump float;\n" + "varying vec2 vTextureCoord;\n" + "uniform samplerExternalOES sTexture;\n" + "void main() {\n" + "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" + "}\n";

    public final static String FRAGMENT_SHADER_2D = "precision mediump float;\n" + "varying vec2 vTextureCoord;\n" + "uniform sampler2D sTexture;\n" + "void main() {\n" + "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" + "}\n";
    public final static String FRAGMENT_SHADER_BLACK = "precision mediump float;\n" + "varying vec2 vTextureCoord;\n" + "uniform sampler2D sTexture;\n" + "void main() {\n" + "  gl_FragColor = vec4(0.0, 0.0, 0.0, 1.0);\n" + "}\n";

    // The y coordinate is multiplied by the height/width ratio so the mask stays round on a
    // non-square quad. Texels within 0.49 of the centre keep their color and the rest turn white;
    // with ratio 1, the point (0.5, 0.0) is 0.5 from (0.5, 0.5), so step gives 1 and it becomes
    // white.
    public final static String FRAGMENT_SHADER_CIRCLE_MASK = "   precision highp float;\n" + "   varying vec2 vTextureCoord;\n" + "   uniform sampler2D sTexture;\n" + "   uniform highp float fHWRatio;\n" + "   void main() {\n" + "\n" + "   highp vec4 textureColor = texture2D(sTexture, vTextureCoord);\n" + "   vec4 textBack = vec4(1.0, 1.0, 1.0, 1.0);\n" + "\n" + "   vec2 coord = vec2(vTextureCoord.x, vTextureCoord.y*fHWRatio);\n" + "   highp float dis = distance(coord, vec2(0.5, 0.5*fHWRatio));\n" + "\n" + " highp float y = step(0.49,dis);\n" + "\n" + "   gl_FragColor = mix(textureColor, textBack, y);\n" + "   }";

    private int resetTexMatrix() {
        Matrix.setIdentityM(texMatrix, 0);
        return GLES20.GL_NO_ERROR;
    }

    public float heightWidthRatio = 1.0f;

    public void setHeightWidthRatio(float ratio) {
        heightWidthRatio = ratio;
        Log.i("dbg", "mHeightWidthRatio222: " + heightWidthRatio);
    }

    // Returns a negative value if linking fails or any attribute or uniform the draw path needs is
    // missing; fHWRatio is looked up last and not checked, because only one shader has it.
    private int createProgram() {
        String vertexSharder = VERTEX_SHADER;
        String fragSharder = "";
        if (shaderType == SHADER_TYPE_OES) {
            fragSharder = FRAGMENT_SHADER_EXTERNAL;
        } else if (shaderType == SHADER_TYPE_2D) {
            fragSharder = FRAGMENT_SHADER_2D;
        } else if (shaderType == SHADER_TYPE_2D_CIRCLE_MASK) {
            fragSharder = FRAGMENT_SHADER_CIRCLE_MASK;
        } else if (shaderType == SHADER_TYPE_BLACK) {
            fragSharder = FRAGMENT_SHADER_BLACK;
        }
        int ret = -1;
        // If no program is made, ret stays -1 and that is returned.
        program = GlHelper.createProgram(vertexSharder, fragSharder);
        if (program > 0) {
            positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
            ret = GlHelper.checkGlError("glGetAttribLocation aPosition");
            if (ret < 0) {
                return ret;
            }
            if (positionLocation == -1) {
                return -1;
            }
            texCoordLocation = GLES20.glGetAttribLocation(program, "aTextureCoord");
            ret = GlHelper.checkGlError("glGetAttribLocation aTextureCoord");
            if (ret < 0) {
                return ret;
            }
            if (texCoordLocation == -1) {
                return -1;
            }
            mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
            ret = GlHelper.checkGlError("glGetUniformLocation uMVPMatrix");
            if (ret < 0) {
                return ret;
            }
            if (mvpLocation == -1) {
                return -1;
            }
            texMatrixLocation = GLES20.glGetUniformLocation(program, "uSTMatrix");
            ret = GlHelper.checkGlError("glGetUniformLocation uSTMatrix");
            if (ret < 0) {
                return ret;
            }
            if (texMatrixLocation == -1) {
                return -1;
            }

            samplerLocation = GLES20.glGetUniformLocation(program, "sTexture");
            ret = GlHelper.checkGlError("glGetUniformLocation mSampleHandle");
            if (ret < 0) {
                return ret;
            }
            if (samplerLocation == -1) {
                return -1;
            }
            ratioLocation = GLES20.glGetUniformLocation(program, "fHWRatio");
        }
        return ret;
    }

    // When false, draws overlay whatever is already in the target instead of clearing it to opaque
    // black first.
    public void setClearBeforeDraw(boolean flag) {
        clearBeforeDraw = flag;
    }

    public boolean clearBeforeDraw = true; // default

    public int getTextureId() {
        return textureId;
    }

    public int drawFrame(SurfaceTexture st, int index, int textureId, boolean isOES, float width, float height) {
        int ret = drawInternal(st, index, textureId, isOES, true, width, height, 0);
        return ret;
    }

    // The degree is turned into 360 - degree before it reaches the geometry helper, so 90 is
    // passed as 270, and this path does not flip the texture coordinates.
    public int drawRotatedFrame(SurfaceTexture st, int index, int textureId, boolean isOES, float width, float height, int degree) {
        int ret = drawInternal(st, index, textureId, isOES, false, width, height, 360 - degree);
        return ret;
    }

    public int drawFrameNoFlip(SurfaceTexture st, int index, int textureId, boolean isOES, float width, float height) {
        int ret = drawInternal(st, index, textureId, isOES, false, width, height, 0);
        return ret;
    }

    private int drawInternal(SurfaceTexture st, int index, int textureId, boolean isOES, boolean ifUVFlip, float width, float height, int rotation) {
        // Changing the shader type deletes and rebuilds the program, so alternating types between
        // frames recompiles each time.
        int ret = switchShaderType(index);
        if (ret < 0) {
            return ret;
        }
        ret = GlHelper.checkGlError("draw start");
        if (ret < 0) {
            return ret;
        }

        GLES20.glUseProgram(program);
        ret = GlHelper.checkGlError("glUseProgram");
        if (ret < 0) {
            return ret;
        }

        // isOES is separate from index: it only selects whether the SurfaceTexture transform or an
        // identity matrix is used, while index decides the shader and texture target.
        if (isOES) {
            st.getTransformMatrix(texMatrix);
        } else {
            Matrix.setIdentityM(texMatrix, 0);
        }

        if (clearBeforeDraw) {
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        ret = GlHelper.checkGlError("glActiveTexture");
        if (ret < 0) {
            return ret;
        }
        // The bind target must match the sampler type in the chosen shader, so only the OES type
        // binds an external texture.
        int tgt = index == SHADER_TYPE_OES ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        GLES20.glBindTexture(tgt, textureId);
        ret = GlHelper.checkGlError("glBindTexture");
        if (ret < 0) {
            return ret;
        }

        FloatBuffer fb = geometry.getVertexBuffer(rotation, ifUVFlip);
        ret = geometry.bindVertexAttributes(fb, positionLocation, texCoordLocation);
        if (ret < 0) {
            return ret;
        }

        // Width and height scale the quad in clip space, so 1 and 1 fill the target and 0.5 and
        // 0.5 cover its central quarter.
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.scaleM(mvpMatrix, 0, width, height, 1);

        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, texMatrix, 0);
        GLES20.glUniform1f(ratioLocation, heightWidthRatio);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        ret = GlHelper.checkGlError("glDrawArrays");
        if (ret < 0) {
            return ret;
        }
        // Attributes, texture and program are unbound after each draw so that other GL code on the
        // same context starts from a neutral state.
        GLES20.glFlush();
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glBindTexture(tgt, 0);
        GLES20.glUseProgram(0);
        return ret;
    }

    private int switchShaderType(int type) {
        // The old program is deleted before the new one is built, so if createProgram fails,
        // program holds an id that is no longer valid and the next draw returns the error again.
        if (shaderType != type) {
            shaderType = type;
            GLES20.glDeleteProgram(program);
            return createProgram(); // switch shader
        }
        return 0;
    }

    /**
     * init opengl resources, should invoke in opengl thread.
     */
    public int init(int index) {
        int ret = resetTexMatrix();
        if (ret < 0) {
            return ret;
        }
        // The type is stored before createProgram, which reads it, and the same type then tells
        // the geometry helper which kind of texture to create and configure.
        shaderType = index;
        ret = createProgram();
        if (ret < 0) {
            return ret;
        }
        textureId = geometry.createTexture(shaderType, textureIds);
        if (textureId < 0) {
            return -1;
        }
        ret = geometry.configureTexture(shaderType);
        return ret;
    }

    public int release() {
        // Only ids above zero are deleted, so calling release without a successful init skips the
        // texture.
        if (textureId > 0) {
            GLES20.glDeleteTextures(1, textureIds, 0);
        }
        if (program > 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        if (null != geometry) {
            geometry.release();
            geometry = null;
        }

        return 0;
    }
}
