/*
 * Static JNI bindings to the native library "aisoften", which the static block loads when the
 * class is first initialized. init returns an int, and every other method except getVersion and
 * setLogable takes an int id as its first argument. Models are loaded from file paths, and numeric
 * settings are passed through setParam or setParamArray keyed by the PARAM_ type codes. The draw
 * and query methods then exchange frame bytes, texture ids and float rect arrays with the native
 * side.
 */
package com.qihoo.makeup.gpu;

import app.braralia.PlasticData;

public class QhMakeUpApiOld {
    /**
     * Integer type codes given as the type argument of setParam and setParamArray.
     */
    public static final int PARAM_0 = 0;
    public static final int PARAM_1 = 1;
    public static final int PARAM_2 = 2;
    public static final int PARAM_3 = 3;
    public static final int PARAM_4 = 4;
    public static final int PARAM_5 = 5;
    public static final int PARAM_6 = 6;
    public static final int PARAM_7 = 7;
    public static final int PARAM_8 = 8;
    public static final int PARAM_9 = 9;
    public static final int PARAM_10 = 10;
    public static final int PARAM_11 = 11;
    public static final int PARAM_14 = 14;
    public static final int PARAM_15 = 15;
    public static final int PARAM_16 = 16;
    public static final int PARAM_17 = 17;
    public static final int PARAM_18 = 18;
    public static final int PARAM_19 = 19;
    public static final int PARAM_20 = 20;
    public static final int PARAM_21 = 21;

    /**
     * Returns an int, which is the same type as the id parameter that the other calls take.
     */
    public static native int init();
    public static native int release(int id);
    public static native int loadMaskModel(int id,String path);
    public static native int loadMorphModel(int id,String path);
    public static native int  setParam(int id,int type,float value);
    public static native int  setParamArray(int id,int type,float[] value);
    public static native int drawFaceFrame(int id,int width,int height,int eyeSize,int rotation,int mirror,int textureId,byte[] data,float[] rect);
    public static native int drawBeautyFrame(int id,int width,int height,int rotation,int mirror,int textureId,int format,byte[] data,float[] rect);
    public static native int drawOldFaceFrame(int id,int width,int height,int rotation,float[] rect,int eyeSize,int faceSize,int format,byte[] data,float[] rect2);
    public static native String getVersion();
    public static native void setLogable(boolean isLog);
    public static native int getBlingData(int id,byte[] data,int width,int height,int orientation,float[] rect);
    public static native int getTextureId(int id);
    public static native int getAllPlasticData(int id,PlasticData[] array);
    public static native int setAllPlasticData(int id,String path, PlasticData[] array);

    static {
        // Runs once, before any native method can bind; if the library cannot be found, class
        // initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("aisoften");
    }
}
