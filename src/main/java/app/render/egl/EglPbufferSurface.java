/*
 * Off-screen EGL surface of a fixed size: the constructor creates the pbuffer at once, and release
 * frees it.
 */
package app.render.egl;

public class EglPbufferSurface extends EglSurfaceBase {
	public EglPbufferSurface(AudioDataSource eglCore, int width, int height) {
		super(eglCore);
		createPbufferSurface(width, height);
	}

	@Override
	public void release() {
		releaseSurface();
	}

}
