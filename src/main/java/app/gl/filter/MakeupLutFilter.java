/*
 * Reads the input texture back to CPU memory at a quarter of each dimension. drawToViewport
 * renders the input through innerFilter into an offscreen FrameBuffer, copies the RGBA bytes into
 * pixelBuffer with glReadPixels, and reports the unchanged input texture through getTextureId.
 * Construction prepares a directory under the app's internal files dir and parses a settings JSON
 * asset. makeupParams holds the levels given to setMakeupValues, and isEnabled reads them.
 */
package app.gl.filter;

import android.content.Context;
import android.opengl.GLES20;

import app.braralia.BraraLiaConfig;

import common.log.Logger2;
import app.gl.makeup.model.MakeupParams;
import app.media.video.render.FrameBuffer;
import app.media.video.render.GlHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class MakeupLutFilter extends GlFilter {

    public static final String MAKEUP_ZIP_NAME = "makeup_lut.zip";
    public static final String MAKEUP_DIR_NAME = "makeup_lut";

    public String dirPath;
    public MakeupParams makeupParams = new MakeupParams();
    public GlFilter innerFilter;
    public FrameBuffer fbHelper;
    public ByteBuffer pixelBuffer = null;
    public int pendingTexture = -1;

    public int[] outTexture;

    public void setMakeupParams(MakeupParams params) {
        this.makeupParams = params;
    }

    public int getTextureId(){
        // outTexture is created on the first draw, so calling this earlier throws
        // NullPointerException.
        return outTexture[0];
    }

    public boolean isEnabled() {
        // Needs both smooth and ruddy to be non-zero, and whiten plays no part; smooth 0.5 with
        // ruddy 0 gives false.
        return this.makeupParams.smoothLevel != 0.0f && this.makeupParams.ruddyLevel != 0.0f;
    }

    public MakeupLutFilter(Context context) {
        super(context);
        this.dirPath = context.getFilesDir() + File.separator + MAKEUP_DIR_NAME + File.separator;
        String zipPath = context.getFilesDir() + File.separator + MAKEUP_ZIP_NAME;
        File dir = new File(dirPath);
        // An existing directory only has its entry count logged; otherwise the full path is
        // created.
        if (dir.exists() && dir.isDirectory()) {
            File[] lutFiles = dir.listFiles();
            Logger2.log("dddd", "file count:" + lutFiles.length);
        } else {
            dir.mkdirs();
        }
        try {
            InputStream jsonStream = context.getAssets().open("face_makeup_settings.json");
            InputStreamReader reader = new InputStreamReader(jsonStream);
            BufferedReader bf = new BufferedReader(reader);
            StringBuilder sb = new StringBuilder();
            String line;
            while((line=bf.readLine())!=null) {
                sb.append(line);
                sb.append('\n');
            }
            bf.close();
            reader.close();
            jsonStream.close();
            BraraLiaConfig makeupConfig = new BraraLiaConfig();
            boolean success = makeupConfig.parseSettings(sb);
            if (!success) {
                return;
            }

        } catch (Exception e) {
            // Asset, read and parse failures are printed and swallowed, so construction continues.
            e.printStackTrace();
        }
    }

    public void setMakeupValues(float whitenLevel, float smoothLevel, float ruddyLevel) {
        this.makeupParams.whitenLevel = whitenLevel;
        this.makeupParams.smoothLevel = smoothLevel;
        // smoothDetailLevel always takes the same value as smoothLevel.
        this.makeupParams.smoothDetailLevel = smoothLevel;
        this.makeupParams.ruddyLevel = ruddyLevel;
    }

    public void setPixelBuffer(ByteBuffer buf) {
        this.pixelBuffer = buf;
    }

    @Override
    public void drawToViewport(int texIn, int x, int y, int width, int height, FloatBuffer cube, FloatBuffer texCoord) {
        // Quarter size in each dimension: a 1280x720 frame gives 320x180, and the buffer below
        // holds 320 * 180 * 4 = 230400 bytes.
        int w = width/4;
        int h = height/4;
        if (outTexture == null) {
            // The output id is the input id, so no texture of its own is allocated.
            outTexture = new int[1];
            outTexture[0] = texIn;
        }
        // The buffer and framebuffer are created only on the first draw, sized from that frame, so
        // later size changes are not picked up.
        if (pixelBuffer == null) {
            this.pixelBuffer = ByteBuffer.allocate(w*h*4);
        }
        if (fbHelper == null) {
            fbHelper = new FrameBuffer(w, h);
        }

        fbHelper.bind();
        // innerFilter is dereferenced here and must be set before the first draw.
        innerFilter.drawToViewport(texIn, 0, 0, w, h, cube, texCoord);
        // Rewinding makes glReadPixels fill the buffer from index 0 on every frame.
        pixelBuffer.rewind();
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        // The read happens before unbind, while the small framebuffer is still bound, so the
        // pixels come from it.
        fbHelper.unbind();

        outTexture[0] = texIn;

    }
}
