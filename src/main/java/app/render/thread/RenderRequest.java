/*
 * Parameters for starting a render thread: output file, size, SurfaceTexture and an optional EGL
 * context to share. The context is set after construction and stored as Object.
 */
package app.render.thread;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;

import java.io.File;

public class RenderRequest {
	public final File outputFile;
	public int width;
	public int height;
	public final SurfaceTexture surfaceTexture;
	public Object eglContext;

	public RenderRequest(File outputFile, SurfaceTexture surfaceTexture, int width, int height) {
		this.outputFile = outputFile;
		this.width = width;
		this.height = height;
		this.surfaceTexture = surfaceTexture;
	}

	public void setEglContext(EGLContext eglContext) {
		this.eglContext = eglContext;
	}
}
