/*
 * Render thread for a WindowRenderRequest: on start it builds its own eglCore object with no
 * shared context and either a pbuffer or a window surface over the request's Surface, which it
 * owns and will release. Setup failures go to callback.onError, yet the base start hook still
 * runs. Frames set the callback's timestamp as presentation time on window surfaces and swap
 * buffers, but only when a callback is set.
 */
package app.render.thread;

import app.render.egl.AudioDataSource;
import app.render.egl.EglCoreFactory;
import app.render.egl.EglPbufferSurface;
import app.render.egl.EglWindowSurface;

public class SurfaceRenderThread extends RenderThread {

	@Override
	public void notifyStart(RenderRequest request) {
		// The cast is outside the try, so a plain RenderRequest throws here.
		WindowRenderRequest surfaceRequest = (WindowRenderRequest) request;
		try {
			AudioDataSource eglCore = EglCoreFactory.create(null, 1);

			this.eglCore = eglCore;

			if (surfaceRequest.usePbuffer) {
				eglSurface = new EglPbufferSurface(eglCore, surfaceRequest.width, surfaceRequest.height);
			} else {
				eglSurface = new EglWindowSurface(eglCore, surfaceRequest.surface, true);
			}

			this.eglSurface.queryConfigId();
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onError();
			}
		}
		super.notifyStart(request);
	}

	@Override
	public void handleFrame(Object obj) {
		if (callback != null) {
			long rc = callback.computeTimestamp(obj);
			if (!(eglSurface instanceof EglPbufferSurface) && eglSurface != null) {
				eglSurface.setPresentationTime(rc);
			}
			if (eglSurface != null)
				eglSurface.swapBuffers();
		}
	}

	@Override
	public void flush() {
		// don't do anything
	}

	@Override
	public void stopRecording() {
		super.stopRecording();
	}

}
