// Stand-in for SDL's Java glue (org.libsdl.app.SDLActivity of libSDL2, a native engine part, not
// served): it keeps the view the engine draws into, its render mode and encoder surface, and turns
// the view's surface events into OnSurfaceListener calls. Activity lifecycle calls have no native
// renderer to forward to.
package org.libsdl.app;

import android.app.Activity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class SDLActivity implements SurfaceHolder.Callback {

    public enum RENDER_MODE {
        PREVIEW,
        COMPOSE
    }

    public interface OnSurfaceListener {
        void onSurfaceCreated();

        void onSurfaceChanged(int width, int height);

        void onSurfaceDestoryed();
    }

    private static final SDLActivity instance = new SDLActivity();
    private static int nativeWidth;
    private static int nativeHeight;

    private SurfaceView surfaceView;
    private Surface encodeSurface;
    private RENDER_MODE mode = RENDER_MODE.PREVIEW;
    private OnSurfaceListener listener;
    private String clearColor;

    public static SDLActivity getInstance() {
        return instance;
    }

    /** The surface the engine renders into: the encoder's while exporting, else the preview view's. */
    public static Surface getNativeSurface() {
        if (instance.mode == RENDER_MODE.COMPOSE && instance.encodeSurface != null) {
            return instance.encodeSurface;
        }
        return instance.surfaceView == null ? null : instance.surfaceView.getHolder().getSurface();
    }

    public static void onNativeResize(int width, int height, int format, float rate) {
        nativeWidth = width;
        nativeHeight = height;
    }

    public void setSurfaceView(SurfaceView view) {
        if (view == surfaceView) {
            return;
        }
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(this);
        }
        surfaceView = view;
        if (view != null) {
            view.getHolder().addCallback(this);
        }
    }

    /** The preview view the engine shows its frames in. */
    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setMode(RENDER_MODE mode) {
        this.mode = mode;
    }

    public RENDER_MODE getMode() {
        return mode;
    }

    public void setEncodeSurface(Surface surface) {
        encodeSurface = surface;
    }

    public void setOnSurfaceListener(OnSurfaceListener listener) {
        this.listener = listener;
    }

    public void clearDraw(String color) {
        clearColor = color;
    }

    public void onCreate(Activity activity) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onDestroy() {
        setSurfaceView(null);
        encodeSurface = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (listener != null) {
            listener.onSurfaceCreated();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        onNativeResize(width, height, format, 0);
        if (listener != null) {
            listener.onSurfaceChanged(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (listener != null) {
            listener.onSurfaceDestoryed();
        }
    }
}
