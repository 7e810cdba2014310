/*
 * On start, builds its eglCore object from the request's shared EGL context and a window surface
 * over the request's SurfaceTexture, then runs the base start hook.
 */
package app.render.thread;

import app.render.egl.AudioDataSource;
import app.render.egl.EglCoreFactory;
import app.render.egl.EglWindowSurface;

public class SurfaceTextureRenderThread extends RenderThread {

	@Override
	public void notifyStart(RenderRequest request) {
		this.request = request;
		AudioDataSource eglCore = this.eglCore = EglCoreFactory.create(request.eglContext, 1);
		this.eglSurface = new EglWindowSurface(eglCore, request.surfaceTexture);
		this.eglSurface.queryConfigId();
		super.notifyStart(request);
	}

}
