package app.camera;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import common.log.Logger2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The android.hardware.Camera (Camera1) implementation of CameraBase. The abstract names of
 * CameraBase are read through CameraController, which says what each one does.
 */
public class CameraUtil extends CameraBase<Camera> implements Camera.PreviewCallback {

    private static final String TAG = "CameraUtil";
    /** Facing of every camera opened here, looked up by isFrontFacing(Camera). */
    private static final Map<Camera, Integer> openedFacing = new WeakHashMap<>();

    public Camera camera;
    public boolean previewing;
    public CameraApi.PreviewCallback previewCallback;

    public static boolean isFrontFacing(Camera camera) {
        if (camera == null) {
            return false;
        }
        synchronized (openedFacing) {
            Integer facing = openedFacing.get(camera);
            return facing != null && facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
    }

    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    private Camera.CameraInfo getInfo() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info;
    }

    private static List<Size2> toSizes(List<Camera.Size> sizes) {
        List<Size2> list = new ArrayList<>();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                list.add(new Size2(size.width, size.height));
            }
        }
        return list;
    }

    /** Opens the camera with the given id, releasing the one held. Null when it can't be opened. */
    @Override
    public Camera openCamera(int id) {
        releaseCamera();
        if (id < 0) {
            return null;
        }
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            Logger2.error(TAG, "open camera " + id + " failed: " + e);
            camera = null;
            return null;
        }
        cameraId = id;
        Camera.CameraInfo info = getInfo();
        synchronized (openedFacing) {
            openedFacing.put(camera, info.facing);
        }
        Camera.Parameters parameters = camera.getParameters();
        previewSizes = toSizes(parameters.getSupportedPreviewSizes());
        pictureSizes = toSizes(parameters.getSupportedPictureSizes());
        videoSizes = toSizes(parameters.getSupportedVideoSizes());
        thumbnailSizes = toSizes(parameters.getSupportedJpegThumbnailSizes());
        return camera;
    }

    @Override
    public Camera getFrontCamera() {
        return openCamera(findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT));
    }

    @Override
    public Camera getBackCamera() {
        return openCamera(findCamera(Camera.CameraInfo.CAMERA_FACING_BACK));
    }

    /** Releases the camera. */
    @Override
    public void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        previewing = false;
    }

    /** Stops the preview and its frame callbacks. */
    @Override
    public void stopPreviewAndCallbacks() {
        if (camera != null) {
            camera.setPreviewCallback(null);
        }
        stopPreview();
    }

    /** Starts the preview with the frame callbacks. */
    @Override
    public void startPreviewWithCallbacks() {
        if (camera != null && (previewCallback != null || frameCallback != null)) {
            camera.setPreviewCallback(this);
        }
        startPreview();
    }

    @Override
    public void setPreviewTexture(SurfaceTexture texture) throws IOException {
        if (camera != null) {
            camera.setPreviewTexture(texture);
        }
    }

    @Override
    public void setPreviewCallback(CameraApi.PreviewCallback callback) {
        previewCallback = callback;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (frameCallback != null) {
            frameCallback.onFrameData(data);
        }
        if (previewCallback != null) {
            previewCallback.onFrameData(data);
        }
    }

    /** Sets and returns the display orientation for a screen rotation in degrees. */
    @Override
    public int setDisplayOrientation(int rotation) {
        if (camera == null) {
            return 0;
        }
        Camera.CameraInfo info = getInfo();
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (360 - (info.orientation + rotation) % 360) % 360;
        } else {
            result = (info.orientation - rotation + 360) % 360;
        }
        camera.setDisplayOrientation(result);
        return result;
    }

    @Override
    public int setRotation2(int rotation) {
        if (camera != null) {
            camera.setDisplayOrientation(rotation);
        }
        return rotation;
    }

    /** Switches to the other camera; the next open uses it. Returns the new id. */
    @Override
    public int switchCamera() {
        int count = Camera.getNumberOfCameras();
        if (count > 1) {
            cameraId = (cameraId + 1) % count;
        }
        return cameraId;
    }

    /** The mounting orientation of the selected camera. */
    @Override
    public int getOrientation() {
        return getInfo().orientation;
    }

    @Override
    public void setExposureCompensation(float ratio) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        int value = Math.round(ratio * (ratio > 0 ? parameters.getMaxExposureCompensation()
                : -parameters.getMinExposureCompensation()));
        parameters.setExposureCompensation(value);
        camera.setParameters(parameters);
    }

    @Override
    public void setFrameCallback(FrameCallback callback) {
        frameCallback = callback;
    }

    @Override
    public void setRotation(int rotation) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setRotation(rotation);
        camera.setParameters(parameters);
    }

    /** Rect in the camera's -1000..1000 coordinates. */
    @Override
    public void setFocusArea(Rect rect) {
        if (camera == null || rect == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Area> areas = new ArrayList<>();
        areas.add(new Camera.Area(rect, 1000));
        if (parameters.getMaxNumFocusAreas() > 0) {
            parameters.setFocusAreas(areas);
        }
        if (parameters.getMaxNumMeteringAreas() > 0) {
            parameters.setMeteringAreas(areas);
        }
        camera.setParameters(parameters);
        if (previewing) {
            camera.autoFocus(null);
        }
    }

    /** Turns the torch on or off; false when the camera has none. */
    @Override
    public boolean setFlashEnabled(boolean enabled) {
        if (!isFlashSupported()) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        return true;
    }

    /** Whether the open camera has a torch. */
    @Override
    public boolean isFlashSupported() {
        if (camera == null) {
            return false;
        }
        List<String> modes = camera.getParameters().getSupportedFlashModes();
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    /** Whether the preview runs. */
    @Override
    public boolean isPreviewing() {
        return previewing;
    }

    @Override
    public void addCallbackBuffer(byte[] bytes) {
        if (camera != null) {
            camera.addCallbackBuffer(bytes);
        }
    }

    /** The open camera. */
    @Override
    public Camera getCamera() {
        return camera;
    }

    /** Whether the selected camera faces front. */
    @Override
    public boolean isFrontFacing() {
        return cameraId < Camera.getNumberOfCameras()
                && getInfo().facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /** Starts the preview. */
    @Override
    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    @Override
    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
        previewing = false;
    }

    @Override
    public void setPreviewSize(Size2 size) {
        selectedSize = size;
        if (camera == null || size == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(size.getWidth(), size.getHeight());
        camera.setParameters(parameters);
    }
}
