package app.render.egl;

import android.annotation.SuppressLint;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

/**
 * The EGL core the render threads and surfaces share (callers name it AudioDataSource): one
 * display, config and GLES 2 context; surfaces are passed around as Object (EGLSurface).
 */
@SuppressLint("NewApi")
public class AudioDataSource {
    /** Flag of EglCoreFactory.create: the surfaces feed a MediaCodec encoder. */
    public static final int FLAG_RECORDABLE = 1;
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLConfig config;

    public AudioDataSource(Object sharedContext, int flags) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new RuntimeException("unable to initialize EGL14");
        }
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                (flags & FLAG_RECORDABLE) != 0 ? EGL_RECORDABLE_ANDROID : EGL14.EGL_NONE, 1,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0);
        config = configs[0];
        EGLContext shared = sharedContext instanceof EGLContext ? (EGLContext) sharedContext : EGL14.EGL_NO_CONTEXT;
        int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        context = EGL14.eglCreateContext(display, config, shared, contextAttributes, 0);
    }

    public Object createWindowSurface(Object surface) {
        int[] attributes = {EGL14.EGL_NONE};
        return EGL14.eglCreateWindowSurface(display, config, surface, attributes, 0);
    }

    public Object createPbufferSurface(int width, int height) {
        int[] attributes = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        return EGL14.eglCreatePbufferSurface(display, config, attributes, 0);
    }

    public void makeCurrent(Object surface) {
        EGL14.eglMakeCurrent(display, (EGLSurface) surface, (EGLSurface) surface, context);
    }

    public boolean isCurrent(Object surface) {
        return context.equals(EGL14.eglGetCurrentContext())
                && surface != null && surface.equals(EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW));
    }

    public int querySurface(Object surface, int what) {
        int[] value = new int[1];
        EGL14.eglQuerySurface(display, (EGLSurface) surface, what, value, 0);
        return value[0];
    }

    public int getConfigId(Object surface) {
        return querySurface(surface, EGL14.EGL_CONFIG_ID);
    }

    /** 1 when both surfaces were made from the same config (and so can share this context). */
    public int queryShareGroup(Object surface, Object other) {
        return getConfigId(surface) == getConfigId(other) ? 1 : 0;
    }

    public boolean swapBuffers(Object surface) {
        return EGL14.eglSwapBuffers(display, (EGLSurface) surface);
    }

    public void setPresentationTime(Object surface, long nanos) {
        EGLExt.eglPresentationTimeANDROID(display, (EGLSurface) surface, nanos);
    }

    public void releaseSurface(Object surface) {
        EGL14.eglDestroySurface(display, (EGLSurface) surface);
    }

    public void release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
    }
}
