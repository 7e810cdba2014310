/*
 * Start request for SurfaceRenderThread carrying a Surface and a pbuffer flag; the output file and
 * SurfaceTexture stay null.
 */
package app.render.thread;

import android.view.Surface;

public class WindowRenderRequest extends RenderRequest {
	public final Surface surface;
	public boolean usePbuffer;

	public WindowRenderRequest(Surface surface, boolean usePbuffer, int width, int height) {
		super(null, null, 0, 0);
		this.surface = surface;
		this.usePbuffer = usePbuffer;
		this.width = width;
		this.height = height;
	}
}
