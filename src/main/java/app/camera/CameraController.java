/*
 * Forwards camera requests to a single CameraBase instance and adds size choice and camera-id
 * caching on top. openCamera and switchCamera store the active id in a static field. Once a camera
 * has been opened, every controller in the process reopens that id. chooseSize stops the preview
 * and then picks a preview or picture size from the camera's lists according to a ratio code.
 * applyPreviewSize pushes that choice back to the camera.
 */
package app.camera;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;

import common.log.Logger2;

import java.io.IOException;

public class CameraController  {


    /**
     * -1 means no id has been cached yet. The field is shared by all instances.
     */
    public static int cachedCameraId = -1;

    public CameraBase camera = new CameraUtil();

    public int setDisplayOrientation(int rotation) {
        return camera.setDisplayOrientation(rotation);
    }

    /**
     * Asks for 1280x960 and falls back to the first listed preview size, or to null when none are
     * listed.
     */
    public Size2 getPreviewSize() {
        return camera.findBestPreviewSize(new Size2(1280, 960));
    }

    public Object getCamera() {
      return camera.getCamera();
    }

    public int getOrientation() {
        return camera.getOrientation();
    }


    public boolean isPreviewing() {
        return camera.isPreviewing();
    }


    public boolean isFrontFacing() {
        return camera.isFrontFacing();
    }

    public boolean isFlashSupported() {
        return camera.isFlashSupported();
    }

    public void startPreview() {
        camera.startPreview();
    }
    public Object getBackCamera(){
        return camera.getBackCamera();
    }
    /**
     * Only the first open chooses front or back by camera.isFrontFacing() and caches the id. Later
     * opens, even from other instances, reuse that id.
     */
    public Object openCamera() {
        // Reopen the last used camera when its id is already known.
        if (cachedCameraId != -1) {
            return camera.openCamera(cachedCameraId);
        }
        Object returnedCamera = null;
        if (camera.isFrontFacing()) {
            Logger2.log("camdev", "openCamera:openFrontCamera");
            returnedCamera = getFrontCamera();
        } else {
            returnedCamera = getBackCamera();
        }
        cachedCameraId = camera.getCameraId();
        return returnedCamera;
    }

    public Object getFrontCamera() {
        return camera.getFrontCamera();
    }

    public void releaseCamera() {
        camera.releaseCamera();
    }

    public void startPreviewWithCallbacks() {
        camera.startPreviewWithCallbacks();
    }
    public void stopPreviewAndCallbacks() {
        camera.stopPreviewAndCallbacks();
    }

    /**
     * The result of camera.switchCamera() is ignored and 0 is always returned. The id is cached,
     * as openCamera does.
     */
    public int switchCamera(){
            camera.switchCamera();
        cachedCameraId = camera.getCameraId();
        return 0;
    }

    public void setPreviewTexture(SurfaceTexture surface) throws IOException {
        camera.setPreviewTexture(surface);
    }

    public Size2 chooseSize(int rat) {
        try {
            // Any exception from stopping the preview is printed and ignored, so size selection
            // still goes on.
            camera.stopPreview();
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        Size2 previewSize;
        // Codes other than CODE_123 and RATIO_16_9, such as RATIO_4_3 or -1, take the preview-size
        // path.
        if ((rat != Size2.CODE_123) && (rat != Size2.RATIO_16_9)) {
            previewSize = getPreviewSize();
            // For example, say no 1280x960 preview is listed and 1920x1080 is listed first. Its
            // height of 1080 is above 720 and not 960, so 1280x720 is returned if the picture size
            // list holds it; otherwise 1920x1080 is returned.
            if ((previewSize != null) && (previewSize.getHeight() != 960) && (previewSize.getHeight() > 720)) {
                Size2 size = new Size2(1280, 720);
                boolean contains = camera.pictureSizes.contains(size);
                if (contains) {
                    return size;
                }
                return previewSize;
            }
            return previewSize;
        }
        // Prefers a 1280x720 picture size and falls back to the preview choice when none matches.
        previewSize = getPictureSize();
        if (previewSize == null) {
            return getPreviewSize();
        }
        return previewSize;
    }

    /**
     * The argument is passed to chooseSize as its ratio code. When no size can be found, null is
     * passed to setPreviewSize.
     */
    public Size2 applyPreviewSize(int width) {
        Size2 size = chooseSize(width);
        camera.setPreviewSize(size);
        return size;
    }

    public void setRotation(int rotation) {
        camera.setRotation(rotation);
    }

    public Size2 getPictureSize() {
        return camera.findBestPictureSize(new Size2(1280, 720));
    }

    public void setExposureCompensation(float ratio) {
        camera.setExposureCompensation(ratio);
    }

    public void setFocusArea(Rect Rect) {
        camera.setFocusArea(Rect);
    }

    public boolean setFlashEnabled(boolean enabled) {
        return camera.setFlashEnabled(enabled);
    }

    public void addCallbackBuffer(byte[] bytes) {
        camera.addCallbackBuffer(bytes);
    }

    public void setFrameCallback(CameraBase.FrameCallback callback) {
        camera.setFrameCallback(callback);
    }

    public void setPreviewCallback(CameraApi.PreviewCallback callback) {
        camera.setPreviewCallback(callback);
    }
}
