package app.camera;

import android.graphics.SurfaceTexture;

import java.io.IOException;

/**
 * T is the camera object type that getFrontCamera and getBackCamera return.
 */
public interface CameraApi<T> {

    T getFrontCamera();

    T getBackCamera();
    void releaseCamera();

    void stopPreviewAndCallbacks();

    void startPreviewWithCallbacks();

    /**
     * CameraController passes an IOException on to its caller.
     */
    void setPreviewTexture(SurfaceTexture Texture2D) throws IOException;

    void setPreviewCallback(PreviewCallback callback);

    public interface PreviewCallback {
        /**
         * 采集数据
         */
        void onFrameData(byte[] data);
    }
}
