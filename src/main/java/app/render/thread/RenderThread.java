/*
 * Runs a Looper on its own thread and handles EGL work posted there as RenderHandler messages.
 * startRecording spawns the thread, waits on lock until run has created the handler, then queues
 * MSG_START, whose notifyStart lets subclasses build eglCore and eglSurface. queueFrame,
 * requestFlush and postToRender drop their work until the thread is ready; each frame swaps
 * buffers and may read pixels back to the FrameCallback. requestShutdown queues MSG_STOP then
 * MSG_QUIT, so stopRecording frees EGL before the looper ends and run clears started, ready and
 * handler for a later start.
 */
package app.render.thread;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import app.render.egl.AudioDataSource;
import app.render.egl.EglSurfaceBase;
import common.log.Logger2;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public abstract class RenderThread implements Runnable {
	public static final String TAG = "GLRenderExecutor";
	public static final int MSG_START = 0;
	public static final int MSG_STOP = 1;
	public static final int MSG_FRAME = 2;
	public static final int MSG_SET_MODE = 3;
	public static final int MSG_FLUSH = 4;
	public static final int MSG_QUIT = 5;

	/**
	 * Guards started, ready and handler across the caller and render threads, and is the monitor
	 * startRecording waits on.
	 */
	public Object lock = new Object();
	public volatile RenderHandler handler;
	public boolean started;
	public boolean ready;
	public FrameCallback callback;

	public EglSurfaceBase eglSurface;
	public AudioDataSource eglCore;
	public RenderRequest request;
	public boolean captureEnabled = false;

	public int mode;

	public void setCaptureEnabled(boolean enabled) {
		captureEnabled = enabled;
	}

	public void startRecording(RenderRequest request) {
		Logger2.info(TAG, "Render: startRecording()");
		synchronized (lock) {
			// A second call while started logs and returns without sending MSG_START.
			if (started) {
				Logger2.error(TAG, "Render thread already running");
				return;
			}
			started = true;
			new Thread(RenderThread.this, RenderThread.TAG).start();
			// Loops because wait can return spuriously; run sets ready and notifies only after
			// creating the handler, so the handler fetched below is set.
			while (!ready) {
				try {
					lock.wait();
				} catch (InterruptedException ie) {
				}
			}
		}
		Handler handler = getHandler();
		RenderHandler renderHandler = (RenderHandler) handler;
		renderHandler.sendMessage(renderHandler.obtainMessage(MSG_START, //
				request));
	}

	/**
	 * Runs on the render thread: the callback computes a timestamp, buffers are swapped, then, if
	 * capture is enabled, flipped pixels go to the callback.
	 */
	public void handleFrame(Object obj) {
		if (callback != null) {
			callback.computeTimestamp(obj);
		}
		if (eglSurface != null) {
			eglSurface.swapBuffers();
		}

		if (captureEnabled && callback != null) {
			callback.onPixelsRead(readPixels());
		}
		logFps();
	}

	/**
	 * Static, so the timer and count are shared by all RenderThread instances.
	 */
	public static float lastFpsTime;
	public static float frameCount = 0;

	private void logFps() {
		float currentTime = SystemClock.elapsedRealtime() * 0.001f;
		frameCount += 1;
		// Logs and resets the count once more than one second has passed; for example, 30 frames
		// between 10.0 s and 11.05 s log 30.
		if ((currentTime - lastFpsTime) > 1) {
			lastFpsTime = currentTime;
			Logger2.info(TAG, "Current Frames Per Second: " + frameCount);
			frameCount = 0;
		}
	}

	public AudioDataSource getEglCore() {
		return eglCore;
	}

	public Bitmap getBitmap() {
		if (eglSurface == null)
			return null;
		return eglSurface.captureBitmap();
	}

	public ByteBuffer readPixels() {
		if (eglSurface == null)
			return null;
		return eglSurface.readFlippedPixels();
	}

	public Handler getHandler() {
		return handler;
	}

	public EglSurfaceBase getEglSurface() {
		return eglSurface;
	}

	/**
	 * The base hook only notifies the callback; subclasses set up EGL first and call this last.
	 */
	public void notifyStart(RenderRequest request) {
		if (callback != null) {
			callback.onStart();
		}
	}

	public void stopRecording() {
		if (callback != null) {
			callback.onStop();
		}
		// The surface is released before the eglCore object, and both fields are nulled so a
		// repeat call only reaches callback.onStop.
		if (eglSurface != null) {
			eglSurface.release();
			eglSurface = null;
		}
		if (eglCore != null) {
			eglCore.release();
			eglCore = null;
		}
	}

	public void requestFlush() {
		synchronized (lock) {
			if (!ready) {
				return;
			}
		}
		Handler handler = getHandler();
		handler.sendMessage(handler.obtainMessage(RenderThread.MSG_FLUSH));
	}

	public void requestShutdown() {
		// Returns quietly when no thread is running; STOP is queued before QUIT so stopRecording
		// runs before the looper exits.
		if (handler == null) {
			return;
		}
		Handler handler = getHandler();
		handler.sendMessage(handler.obtainMessage(RenderThread.MSG_STOP));
		handler.sendMessage(handler.obtainMessage(RenderThread.MSG_QUIT));
	}

	@Override
	public void run() {
		// Must come before the Handler is built, since the handler binds to this thread's looper.
		Looper.prepare();
		synchronized (lock) {
			handler = new RenderHandler(this);
			ready = true;
			lock.notify();
		}
		// Blocks here handling messages until MSG_QUIT quits the looper.
		Looper.loop();
		Logger2.info(TAG, "Render thread exiting");
		synchronized (lock) {
			// Cleared so a later startRecording can start a fresh thread.
			started = ready = false;
			handler = null;
		}
	}

	public static class RenderHandler extends Handler {
		/**
		 * Weak, so a queued message does not keep the thread object alive; if it is gone, the
		 * message is logged and dropped.
		 */
		public WeakReference<RenderThread> renderRef;

		public RenderHandler(RenderThread render) {
			this.renderRef = new WeakReference<RenderThread>(render);
		}

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			Object obj = msg.obj;
			RenderThread render = renderRef.get();
			if (render == null) {
				Logger2.error(TAG, "GLRenderHandler.handleMessage: render is null");
				return;
			}

			switch (what) {
			case MSG_START:
				render.notifyStart((RenderRequest) obj);
				break;
			case MSG_STOP:
				render.stopRecording();
				break;
			case MSG_FRAME:
				render.handleFrame(obj);
				break;
			case MSG_SET_MODE:
				applyMode(render, msg.arg1);
				break;
			case MSG_FLUSH:
				render.flush();
				break;
			case MSG_QUIT:
				Looper.myLooper().quit();
				break;
			default:
				// Any other what value throws on the render thread.
				throw new RuntimeException("Unhandled msg what=" + what);
			}
		}
	}

	public static void applyMode(RenderThread render, int mode) {
		render.setMode(mode);
	}

	public static interface FrameCallback {
		long onStart();

		void onStop();

		void onError();

		long computeTimestamp(Object object);

		void onPixelsRead(ByteBuffer pixels);
	}

	private void setMode(int mode) {
		this.mode = mode;
	}

	public void setCallback(FrameCallback callback) {
		this.callback = callback;
	}

	public void queueFrame(Object object) {
		synchronized (lock) {
			// Frames sent before the thread is ready are dropped without notice.
			if (!ready) {
				return;
			}
		}
		Handler handler = getHandler();
		handler.sendMessage(handler.obtainMessage(RenderThread.MSG_FRAME, object));
	}

	public void postToRender(Runnable runnable) {
		synchronized (lock) {
			if (!ready) {
				return;
			}
		}
		Handler handler = getHandler();
		if (handler != null)
			handler.post(runnable);
	}

	public void flush() {

	}
}
