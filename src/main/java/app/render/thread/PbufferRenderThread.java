/*
 * Render thread that, on the start message, builds its eglCore object from the request's shared
 * EGL context and an off-screen surface of the requested size, then runs the base start hook.
 */
package app.render.thread;

import app.render.egl.AudioDataSource;
import app.render.egl.EglCoreFactory;
import app.render.egl.EglPbufferSurface;

public class PbufferRenderThread extends RenderThread {

	@Override
	public void notifyStart(RenderRequest request) {
		this.request = request;
		AudioDataSource eglCore = this.eglCore = EglCoreFactory.create(request.eglContext, 0);
		this.eglSurface = new EglPbufferSurface(eglCore, request.width, request.height);
		this.eglSurface.queryConfigId();
		super.notifyStart(request);
	}

}
