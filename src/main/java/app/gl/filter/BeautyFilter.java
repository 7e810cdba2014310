/*
 * Sets up a per-app directory on external storage and parses a settings JSON asset with
 * BraraLiaConfig when constructed. During drawing it only passes frames through: drawToViewport
 * stores the incoming texture id in textures[0], which getTextureId returns. It writes width,
 * height and stride into makeupParams only when the stored FACEUP_STATUS preference is non-zero.
 * setObject sends the "beauty_bean" key to the beautyBean field and every other key to GlFilter's
 * maps. The static helpers bytesToArgb and decodeByte turn RGBA bytes into opaque packed ARGB
 * ints.
 */
package app.gl.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;

import app.camera.effect.BeautyBean;
import app.braralia.BraraLiaConfig;

import common.log.Logger2;
import app.gl.makeup.MakeupHelper;
import app.gl.makeup.model.MakeupParams;
import app.media.video.render.FrameBuffer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Has no program of its own, since it passes null to super. Its draw passes the input texture on
 * as its output, checks a stored flag and records the frame size into makeupParams.
 */
public class BeautyFilter extends GlFilter {
    public static final String MAKEUP_ZIP_NAME = "makeup_lut.zip";
    public static final String MAKEUP_DIR_NAME = "makeup_lut";

    public Context context;
    public FrameBuffer fbHelper;
    public GlFilter innerFilter;
    public String TAG = "STBeautyFilter";
    public MakeupHelper makeupHelper;
    public ByteBuffer inputBuffer = null;
    public ByteBuffer outputBuffer = null;
    public IntBuffer intBuffer = null;
    /**
     * One slot, -1 until the first draw, so getTextureId returns -1 before drawToViewport has run.
     */
    public int[] textures = new int[]{-1};
    public int textureId = -1;
    public String dataDir;
    public BeautyBean beautyBean;
    public MakeupParams makeupParams = new MakeupParams();
    public boolean enabled = false;

    public BeautyFilter(Context context) {
        super(null);
        // innerFilter gets a real context, so it builds its own shader program through GlFilter's
        // constructor even though this object has none.
        innerFilter = new GlFilter(context);
        this.context = context;
        // Path is <external storage>/Android/data/<package>/files/keyfiles/makeup_lut/ with a
        // trailing separator.
        this.dataDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android/data/" + context.getPackageName() + "/files/keyfiles/makeup_lut" + File.separator;
        File dir = new File(dataDir);
        // An existing directory only has its entry count logged (a null listFiles result counts as
        // 0); otherwise mkdirs creates the whole chain and its result is ignored.
        if (dir.exists() && dir.isDirectory()) {
            File[] lutFiles = dir.listFiles();
            Logger2.log(TAG, "file count:" + (lutFiles == null ? 0 : lutFiles.length));
        } else {
            dir.mkdirs();
        }
        try (InputStream jsonStream = context.getAssets().open("face_makeup_settings.json");
             InputStreamReader reader = new InputStreamReader(jsonStream);
             BufferedReader bf = new BufferedReader(reader)) {
            // Each line is re-joined with '\n' so the text handed to parseSettings keeps its line
            // breaks.
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bf.readLine()) != null) {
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
            // A missing asset, a read error or a parse exception is printed and swallowed, so the
            // constructor does not throw from this block.
            e.printStackTrace();
        }
    }

    @Override
    public int setFloat(String key, float value) {
        // Ignores key and value and stores nothing, so floats set here never reach floatParams.
        return 0;
    }

    @Override
    public void drawToViewport(int texIn, int x, int y, int width, int height, FloatBuffer cube, FloatBuffer texCoord) {
        // Nothing is drawn here, so the input is the texture getTextureId reports.
        textures[0] = texIn;
        // Mode 0 is Context.MODE_PRIVATE; the preference is read again on every frame, and a
        // missing key reads as 0, which skips the size update.
        SharedPreferences prefQME = context.getSharedPreferences("qme_cloud_config", 0);
        int faceupStatus = prefQME.getInt("FACEUP_STATUS", 0);
        if (faceupStatus == 0) {
            return;
        }
        this.makeupParams.width = width;
        this.makeupParams.height = height;
        // Stride equals width, which describes rows in pixels with no padding.
        this.makeupParams.stride = width;
    }

    public int getTextureId() {
        return textures[0];
    }

    @Override
    public void destroy() {
    }

    @Override
    public int setObject(String key, Object value) {
        // A null key throws NullPointerException here, and a value that is not a BeautyBean throws
        // ClassCastException from the cast; the bean is stored in the field before setBeautyBean
        // runs.
        if (key.equals("beauty_bean")) {
            setBeautyBean(beautyBean = (BeautyBean) value);
        } else {
            super.setObject(key, value);
        }
        return 0;
    }

    /**
     * Takes four bytes per pixel in R, G, B order and skips the fourth byte, forcing alpha to
     * 0xFF; 1 to 3 trailing bytes are dropped and an empty array returns null. Example: bytes
     * 0x10, 0x20, 0x30, 0x40 give 0xFF102030.
     */
    public static int[] bytesToArgb(byte[] imageBytes) {
        int imageSize = imageBytes.length;
        if (imageSize == 0) {
            return null;
        }
        // 数据长度/4 = 像素点数量
        int pixelSize = imageSize / 4;
        // 新建图片像素数组
        int[] bitmapArray = new int[pixelSize];
        // bytes[0] x 8,bytes[1] x 8, bytes[2] x 8, bitmapArray[0] =bytes[0] bytes[1] bytes[2]
        for (int i = 0; i < pixelSize; i++) {
            // 不改变原数据顺序时，取出rgb的值
            int r = decodeByte(imageBytes[i * 4]);
            int g = decodeByte(imageBytes[i * 4 + 1]);
            int b = decodeByte(imageBytes[i * 4 + 2]);
            // 将rgb的值依次左移16,8,0再拼合，即为16进制色值
            bitmapArray[i] = ((r << 16) | (g << 8) | b) | 0xFF000000;
        }
        return bitmapArray;
    }

    /**
     * 将byte转换为0~255的值
     */
    public static int decodeByte(byte value) {
        // Rebuilds the unsigned value from its two nibbles; for byte -1, (-1 >> 4) & 15 is 15 and
        // -1 & 15 is 15, so the result is 15 * 16 + 15 = 255.
        int h = ((int) value >> 4) & 15;
        int v = value & 15;
        return h * 16 + v;
    }

    /**
     * Writes a quality-100 JPEG named by the current millisecond time into /sdcard/aaa; mkdir
     * creates only that last directory level.
     */
    private void saveBitmap(Bitmap defBitmap) {
        //文件夹
        File picDir = new File("/sdcard/", "aaa");
        if (!picDir.exists()) {
            picDir.mkdir();
        }
        //文件名字
        String picName = System.currentTimeMillis() + ".jpg";
        //文件对象
        File file = new File(picDir, picName);
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            //保存操作
            defBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private void setBeautyBean(BeautyBean beautyValues) {
    }
}
