// Stand-in for the qmeengine SWIG proxy "image_argb" (libqmeengine is not served): a picture or
// level image as bytes with its size; save_png writes it as a PNG file.
package com.qihoo.qmeengine.core;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class image_argb {
    public transient long swigCPtr;
    public transient boolean swigCMemOwn;

    public image_argb(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
        swigCMemOwn = cMemoryOwn;
    }

    public static long getCPtr(image_argb obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }

    /** An opaque black RGBA picture of the given size. */
    static image_argb blank(int width, int height) {
        byte[] pixels = new byte[Math.max(0, width * height * 4)];
        for (int i = 3; i < pixels.length; i += 4) {
            pixels[i] = (byte) 0xff;
        }
        return of(width, height, pixels);
    }

    static image_argb of(int width, int height, byte[] data) {
        qmeengineJNI.Struct image = new qmeengineJNI.Struct();
        image.put("width", width);
        image.put("height", height);
        image.put("data", data);
        return new image_argb(qmeengineJNI.put(image), true);
    }

    public byte[] data() {
        Object data = qmeengineJNI.struct(swigCPtr).get("data");
        return data instanceof byte[] ? (byte[]) data : new byte[0];
    }

    public boolean save_png(String path) {
        qmeengineJNI.Struct image = qmeengineJNI.struct(swigCPtr);
        int width = image.i("width");
        int height = image.i("height");
        byte[] data = data();
        if (width <= 0 || height <= 0 || data.length < width * height * 4) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data));
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized void delete() {
        if (swigCPtr != 0 && swigCMemOwn) {
            qmeengineJNI.free(swigCPtr);
        }
        swigCPtr = 0;
        swigCMemOwn = false;
    }
}
