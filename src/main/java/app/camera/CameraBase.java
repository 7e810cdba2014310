/*
 * Keeps the camera's supported preview, picture, video and thumbnail size lists, the selected size
 * and the camera id, and declares the device operations that subclasses implement. Its size
 * helpers look for an exact match in these lists, and one of them falls back to the first entry.
 * Another maps a width and height to a ratio code from Size2. CameraController reads cameraId
 * through getCameraId and reads pictureSizes directly.
 */
package app.camera;

import android.graphics.Rect;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the supported size lists and the selected size. T is the type that getCamera() returns.
 */
public abstract class CameraBase<T> implements CameraApi {

    /**
     * True when Build.MODEL contains any of the listed model substrings, unless it also contains
     * the one excluded substring. It is computed once, when the class loads.
     */
    public static final boolean isSamsungLegacy = (Build.MODEL.contains("GT-I9505") || Build.MODEL.contains("GT-I9506") || Build.MODEL.contains("GT-I9500") || Build.MODEL.contains("SGH-I337") || Build.MODEL.contains("SGH-M919") || Build.MODEL.contains("SCH-I545") || Build.MODEL.contains("SPH-L720") || Build.MODEL.contains("GT-I9508") || Build.MODEL.contains("SHV-E300") || Build.MODEL.contains("SCH-R970") || Build.MODEL.contains("SM-N900") || Build.MODEL.contains("LG-D801")) && !Build.MODEL.contains("SM-N9008");
    public static final boolean notModel1505 = !Build.MODEL.contains("1505-A01");
    public int cameraId;
    public FrameCallback frameCallback;
    public Size2 selectedSize;
    public List<Size2> previewSizes = new ArrayList<Size2>();
    public List<Size2> pictureSizes = new ArrayList<Size2>();
    public List<Size2> videoSizes = new ArrayList<Size2>();
    public List<Size2> thumbnailSizes = new ArrayList<Size2>();
    public int currentZoom = 0;
    public abstract int setRotation2(int rotation);
    public abstract int switchCamera();
    public abstract int setDisplayOrientation(int rotation);
    public abstract void setExposureCompensation(float ratio);
    public abstract void setFrameCallback(FrameCallback callback);
    public abstract void setRotation(int rotation);

    public abstract Object openCamera(int cameraId);
    public abstract void setFocusArea(Rect Rect);
    public abstract boolean setFlashEnabled(boolean enabled);
    public abstract int getOrientation();
    public abstract boolean isFlashSupported();
    public abstract boolean isPreviewing();
    public abstract void addCallbackBuffer(byte[] bytes);
    public abstract T getCamera();
    public abstract boolean isFrontFacing();
    public abstract void startPreview();

    public abstract void stopPreview();

    public abstract void setPreviewSize(Size2 size);

    public Size2 findBestPictureSize(Size2 size) {
        // Matching uses Size2.equals, so only a listed entry with the same width and height
        // counts.
        if (pictureSizes.contains(size)) {
            return size;
        }
        if (pictureSizes.size() > 0) {
            pictureSizes.get(0);
        }
        return null;
    }

    /**
     * Returns the requested size when it is listed, otherwise the first listed preview size, or
     * null when the list is empty.
     */
    public Size2 findBestPreviewSize(Size2 size) {
        if (previewSizes.contains(size)) {
            return size;
        }
        if (previewSizes.size() > 0) {
            return previewSizes.get(0);
        }
        return null;
    }

    /**
     * The 4:3 test runs first, so a ratio close to both targets gets 4:3. For example, 1280x960
     * gives 1.333, within 0.2 of 1.33, so the result is RATIO_4_3. 1280x720 gives 1.778, which is
     * 0.447 from 1.33 but 0.108 from 1.67, so the result is RATIO_16_9. 1500x1000 gives 1.5,
     * within 0.2 of both, so the result is RATIO_4_3. Anything else yields -1.
     */
    public int setSize(int width, int height) {
        if (isAspectRatio(width, height, 1.33F)) {
            return Size2.RATIO_4_3;
        }
        if (isAspectRatio(width, height, 1.67F)) {
            return Size2.RATIO_16_9;
        }
        return -1;
    }

    public int getCameraId() {
        return cameraId;
    }

    /**
     * A height of zero makes the float quotient infinite or NaN, so the check is false.
     */
    public boolean isAspectRatio(int width, int height, float rat) {
        return Math.abs(((float) width) / height - rat) <= 0.2;
    }

    public static interface FrameCallback {

        void onFrameData(byte[] frame);
    }


}
