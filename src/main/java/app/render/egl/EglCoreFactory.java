package app.render.egl;

/**
 * Makes the EGL core of a render thread, sharing sharedContext (an EGLContext or null).
 */
public class EglCoreFactory {
    public static AudioDataSource create(Object sharedContext, int flags) {
        return new AudioDataSource(sharedContext, flags);
    }
}
