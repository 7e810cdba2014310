/*
 * Wraps one EGL surface held by an AudioDataSource object, passing it the surface handle on every
 * create, query, swap, timestamp and release call. Subclasses create the surface once, through
 * createSurface or createPbufferSurface, and free it through releaseSurface, after which a new one
 * may be created. Width and height are cached, with -1 meaning not known yet. The pixel readers
 * and saveFrame need this surface current on the calling thread, read it with glReadPixels, and
 * throw if a GL error follows.
 */
package app.render.egl;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Build;

import common.log.Logger2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressLint("NewApi")
public abstract class EglSurfaceBase {

	public static final String TAG = "EglSurfaceBase";

	// EglCore object we're associated with.
	public AudioDataSource eglCore;

	/**
	 * Null until a create method runs and again after releaseSurface; both create methods throw
	 * while it is set.
	 */
	public Object eglSurface = null;
	/**
	 * -1 means unknown; pbuffer creation sets the size directly, while window surfaces learn it on
	 * the first query.
	 */
	public int width = -1;
	public int height = -1;

	public EglSurfaceBase(AudioDataSource eglCore) {
		this.eglCore = eglCore;
	}

	/**
	 * Creates a window surface.
	 * <p/>
	 *
	 * @param surface May be a Surface, SurfaceHolder or SurfaceTexture.
	 */
	public void createSurface(Object surface) {
		if (eglSurface != null) {
			throw new IllegalStateException("surface already created");
		}
		eglSurface = eglCore.createWindowSurface(surface);
	}

	/**
	 * Creates an off-screen surface.
	 */
	public void createPbufferSurface(int width, int height) {
		if (eglSurface != null) {
			throw new IllegalStateException("surface already created");
		}
		eglSurface = eglCore.createPbufferSurface(width, height);
		this.width = width;
		this.height = height;
	}

	/**
	 * Returns the surface's width, in pixels; the value is cached on API 18 and above.
	 */
	public int queryWidth() {
		// Before API 18 the size is queried on every call and never stored; from API 18 the first
		// query fills the cache, so later calls skip EGL until releaseSurface resets it.
		if (width < 0) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
				return eglCore.querySurface(eglSurface, EGL14.EGL_WIDTH);
			} else {
				width = eglCore.querySurface(eglSurface, EGL14.EGL_WIDTH);
			}
		}
		return width;
	}

	/**
	 * Returns the surface's height, in pixels.
	 */
	public int queryHeight() {
		if (height < 0) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
				return eglCore.querySurface(eglSurface, EGL14.EGL_HEIGHT);
			} else {
				height = eglCore.querySurface(eglSurface, EGL14.EGL_HEIGHT);
			}
		}
		return height;
	}

	public int queryConfigId() {
		return eglCore.getConfigId(eglSurface);
	}

	public int queryShareGroup(EglSurfaceBase other) {
		return eglCore.queryShareGroup(eglSurface, other.eglSurface);
	}

	/**
	 * Returns a direct buffer of w*h*4 RGBA bytes with the row order reversed from what
	 * glReadPixels gives, which starts at the bottom row; the surface must be current.
	 */
	public ByteBuffer readFlippedPixels() {
		if (! eglCore.isCurrent(eglSurface)) {
			throw new RuntimeException("Expected EGL context/surface is not current");
		}

		int w = queryWidth();
		int h = queryHeight();
		// Four bytes per pixel; for example, a 2x2 surface gives 16 bytes.
		int size = w * h * 4;
		ByteBuffer buf = ByteBuffer.allocateDirect(size);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
		checkGlError("glReadPixels");
		((Buffer) buf).rewind();
		byte[] data = new byte[size];
		buf.get(data, 0, size);
		buf = ByteBuffer.allocateDirect(size);
		// copy rows bottom-up so the image is flipped vertically
		for (int i = h - 1; i >= 0; i--) {
			for (int j = 0; j < w * 4; j += 4) {
				// Offset of the pixel at row i, byte column j; for w=2, h=2 the loop copies row 1
				// (bytes 8 to 15) first, then row 0 (bytes 0 to 7).
				int startIndex = i * w * 4 + j;
				buf.put(data[startIndex]);
				buf.put(data[startIndex + 1]);
				buf.put(data[startIndex + 2]);
				buf.put(data[startIndex + 3]);
			}
		}
		((Buffer) buf).rewind();
		// Rewound so the caller reads from byte 0.
		return buf;
	}

	/**
	 * Discards the EGL surface.
	 */
	public void releaseSurface() {
		eglCore.releaseSurface(eglSurface);
		eglSurface = null;
		// Reset to -1 so a surface created later is measured afresh rather than reusing the old
		// size.
		height = width = -1;
	}

	public boolean swapBuffers() {
		// Failure is logged and returned, not thrown.
		boolean rc = eglCore.swapBuffers(eglSurface);
		if (!rc) {
			Logger2.warn(TAG, "WARNING: swapBuffers() failed");
		}
		return rc;
	}

	public void setPresentationTime(long presentationTimeNanos) {
		eglCore.setPresentationTime(eglSurface, presentationTimeNanos);
	}

	/**
	 * Saves the EGL surface to a file.
	 * <p/>
	 * Expects that this object's EGL surface is current.
	 */
	public Bitmap saveFrame(File file) throws IOException {
		if (! eglCore.isCurrent(eglSurface)) {
			throw new RuntimeException("Expected EGL context/surface is not current");
		}

		// The stream is opened before the capture, so the file is created even if capture fails;
		// the finally block closes it either way.
		String filename = file.toString();

		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(filename));
			Bitmap bmp = captureBitmap();
			// PNG is lossless, so the quality value 90 does not change the output.
			bmp.compress(Bitmap.CompressFormat.PNG, 90, bos);
			Logger2.info(TAG, "Saved " + bmp.getWidth() + "x" + bmp.getHeight() + " frame as '" + filename + "'");
			return bmp;
		} finally {
			if (bos != null)
				bos.close();
		}
	}

	/**
	 * Reads the surface into an ARGB_8888 bitmap of the queried size, keeping glReadPixels row
	 * order with no flip, unlike readFlippedPixels.
	 */
	public Bitmap captureBitmap() {
		if (! eglCore.isCurrent(eglSurface)) {
			throw new RuntimeException("Expected EGL context/surface is not current");
		}

		int width = queryWidth();
		int height = queryHeight();
		ByteBuffer buf = ByteBuffer.allocateDirect(width * height * 4);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
		checkGlError("glReadPixels");
		((Buffer) buf).rewind();
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bmp.copyPixelsFromBuffer(buf);
		return bmp;
	}

	/**
	 * Checks for GL errors.
	 * <p>
	 * Logs and throws on the first error found.
	 */
	private void checkGlError(String op) {
		int error;
		// The loop body throws, so only the first pending error is logged and reported; any others
		// remain for the next glGetError call.
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
			String msg = op + ": glError 0x" + Integer.toHexString(error);
			Logger2.warn(TAG, msg);
			throw new RuntimeException(msg);
		}
	}

	/**
	 * Releases the EGL surface and whatever the subclass holds with it.
	 */
	public abstract void release();
}
