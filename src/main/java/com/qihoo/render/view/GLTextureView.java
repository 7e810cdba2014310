/*
 * Hosts a SurfaceTextureRenderThread on this view's SurfaceTexture and relays its lifecycle to a
 * GLTextureViewListener. When the texture becomes available the view starts a renderer, which
 * calls back onStart, computeTimestamp and onStop through FrameCallback; the view forwards the
 * surface, size, preview bytes and release to the listener. Tasks given to addPendingTask wait in
 * a synchronized queue until onStart or the next computeTimestamp drains them, while queueEvent
 * posts straight to a live renderer. setPreviewData keeps a private copy of the latest bytes that
 * each computeTimestamp hands on.
 */
package com.qihoo.render.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import app.render.egl.AudioDataSource;
import app.render.egl.EglSurfaceBase;
import app.render.thread.RenderRequest;
import app.render.thread.RenderThread;
import app.render.thread.SurfaceTextureRenderThread;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;

/**
 * TextureView to use as a drawing surface.
 */

public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener, RenderThread.FrameCallback, SurfaceTexture.OnFrameAvailableListener {
    public SurfaceTextureRenderThread renderer;
    public SurfaceTexture surfaceTexture;
    public GLTextureViewListener listener = null;
    /**
     * Guarded by its own monitor; filled by addPendingTask from any thread and emptied by
     * runPendingTasks.
     */
    public Queue<Runnable> pendingTasks = new LinkedList<Runnable>();
    /**
     * Private buffer, replaced only through setPreviewData and cleared in onStop.
     */
    public byte[] previewData;

    public GLTextureView(Context context) {
        super(context);
        init();
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GLTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        setSurfaceTextureListener(this);
    }

    public void addPendingTask(Runnable task) {
        synchronized (pendingTasks) {
            pendingTasks.add(task);
        }
    }

    /**
     * Tasks run while the lock is held, so another thread adding a task waits for the drain to
     * finish, whereas a task that itself calls addPendingTask re-enters the lock and its new task
     * runs in the same loop.
     */
    private void runPendingTasks() {
        if (pendingTasks != null) {
            synchronized (pendingTasks) {
                while (!pendingTasks.isEmpty()) {
                    pendingTasks.poll().run();
                }
            }
        }
    }

    /**
     * Null before the texture becomes available and again after onStop.
     */
    public AudioDataSource getEglCore() {
        return renderer != null ? renderer.getEglCore() : null;
    }

    public byte[] getPreviewData() {
        return previewData;
    }

    public EglSurfaceBase getSurface() {
        return renderer != null ? renderer.getEglSurface() : null;
    }

    @Override
    public void onError() {

    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Ignored once onStop has cleared the renderer.
        if (renderer != null) renderer.queueFrame(null);
    }

    /**
     * Hands the surface texture and the view size to the listener, then runs queued tasks.
     */
    @Override
    public long onStart() {
        // The listener receives the texture before the size, and queued tasks run only after both.
        if (listener != null) listener.onSurfaceReady(getSurfaceTexture());
        if (listener != null) listener.onSizeChanged(getWidth(), getHeight());
        runPendingTasks();
        return 0;
    }

    /**
     * Notifies the listener, drops the renderer and preview data and releases the surface texture.
     */
    @Override
    public void onStop() {
        if (listener != null) listener.onRelease();
        renderer = null;
        previewData = null;
        // The view releases the texture here because onSurfaceTextureDestroyed returns false,
        // which leaves that release to the app rather than the TextureView.
        surfaceTexture.release();
    }

    /**
     * Runs queued tasks and passes the current preview data to the listener.
     */
    @Override
    public long computeTimestamp(Object frameData) {
        runPendingTasks();
        if (listener != null) listener.onPreviewData(previewData);
        return 0;
    }

    @Override
    public void onPixelsRead(ByteBuffer buf) {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A new renderer is started for each available texture, using its initial width and
        // height.
        RenderRequest renderRequest = new RenderRequest(null, surface, width, height);
        renderer = new SurfaceTextureRenderThread();
        renderer.setCallback(this);
        renderer.startRecording(renderRequest);
        surfaceTexture = surface;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, final int width, final int height) {
        surfaceTexture = surface;
        // The listener hears of the new size on the render queue; renderer must be non-null, as it
        // is between onSurfaceTextureAvailable and onStop.
        renderer.postToRender(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onSizeChanged(width, height);
            }
        });
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        try {
            surfaceTexture = surface;
            // Only asks the renderer to stop; listener notification and texture release happen in
            // onStop.
            renderer.requestShutdown();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // False keeps the TextureView from releasing the texture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Unlike addPendingTask, the task is dropped when no renderer exists.
     */
    public void queueEvent(Runnable task) {
        if (renderer != null) renderer.postToRender(task);
    }

    public void setGLTextureViewListener(GLTextureViewListener l) {
        listener = l;
    }

    public void setPreviewData(byte[] data) {
        // data must be non-null; the buffer is reused when lengths match, so two 100-byte frames
        // share one array while a following 150-byte frame allocates a new one.
        if (previewData == null || previewData.length != data.length) {
            previewData = new byte[data.length];
        }
        System.arraycopy(data, 0, previewData, 0, data.length);
    }

    public interface GLTextureViewListener {
        int onPreviewData(byte[] data);

        int onRelease();

        int onSurfaceReady(SurfaceTexture surface);

        void onSizeChanged(int w, int h);
    }
}
