/*
 * Window-backed EGL surface built from a SurfaceHolder, SurfaceTexture or Surface. Only the
 * Surface constructor keeps the object, which recreate needs to build a new EGL surface on another
 * eglCore object. release frees the EGL surface first, then releases the Surface only when
 * ownsSurface is true.
 */
package app.render.egl;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

public class EglWindowSurface extends EglSurfaceBase {
	public Surface surface;
	public boolean ownsSurface;

	public EglWindowSurface(AudioDataSource eglCore, SurfaceHolder surface, boolean releaseSurface) {
		super(eglCore);
		createSurface(surface);
		// The holder is not kept, so recreate throws for a surface made this way and release
		// leaves the holder alone.
		this.surface = null;
		ownsSurface = releaseSurface;
	}

	public EglWindowSurface(AudioDataSource eglCore, SurfaceTexture surface) {
		super(eglCore);
		createSurface(surface);
	}

	public EglWindowSurface(AudioDataSource eglCore, Surface surface, boolean ownsSurface) {
		super(eglCore);
		createSurface(surface);
		this.surface = surface;
		this.ownsSurface = ownsSurface;
	}

	/**
	 * The previous EGL surface must be released first, since createSurface throws while eglSurface
	 * is set.
	 */
	public void recreate(AudioDataSource eglCore) {
		if (surface == null)
			throw new RuntimeException("not yet implemented for SurfaceTexture");
		this.eglCore = eglCore; // switch to new context
		createSurface(surface); // create new surface
	}

	@Override
	public void release() {
		releaseSurface();
		if (surface != null) {
			if (ownsSurface) {
				surface.release();
			}
			surface = null;
		}
	}

}
