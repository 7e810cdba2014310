/*
 * Shows a live camera preview with picture-in-picture effects, and can record it or grab a
 * snapshot. The camera writes into an OES texture through surfaceTexture2. On each frame,
 * onPreviewData copies that texture into frameBuffer, draws the active PipFilter effects over it,
 * and takes a capture if one was requested. It then passes the result through renderer2, scales it
 * onto the surface with displayFilter, and hands a texture to the recorder while recording. The
 * public control methods wrap their changes in Runnables given to addPendingTask or queueEvent
 * instead of changing render state when called.
 */
package com.qihoo.recorder.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.RequiresApi;

import app.media.transcode.Recorder;
import app.media.transcode.RecorderFactory;
import app.camera.effect.FilterOption;
import app.video.media.util.RenderMatrixUtils;
import app.media.video.render.FrameBuffer;
import app.media.video.render.GlHelper;
import app.gl.filter.ExternalTextureFilter;
import app.gl.filter.GlFilter;
import app.gl.filter.PipFilter;

import com.qihoo.render.common.Drawable2d;
import com.qihoo.render.view.GLTextureView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.List;

/**
 * 完成摄像头的绑定，录制功能的集成，截图功能的集成，集成EffectChain。
 */
@RequiresApi(api = 16)
public class CameraEffectView extends EffectChainView {
    public static final String TAG = "CameraEffectView";

    /**
     * Created on the first frame that needs it and set back to null in onRelease, so it is rebuilt
     * after the surface returns.
     */
    public GlFilter displayFilter;
    // 用于存储录制前的数据进行FX的变化
    public FrameBuffer frameBuffer;
    // 外部纹理(OES)的过滤器
    public ExternalTextureFilter oesFilter;

    /**
     * 全屏矩形的顶点数据
     */
    public final Drawable2d fullRect = new Drawable2d(Drawable2d.Prefab.FULL_RECTANGLE);
    /**
     * 预览宽度
     */
    public int previewWidth = 0;
    /**
     * 预览的高度
     */
    public int previewHeight = 0;
    /**
     * surface宽
     */
    public int surfaceWidth = 0;
    /**
     * surface高
     */
    public int surfaceHeight = 0;
    /**
     * 录制器
     */
    public Recorder recorder;

    /**
     * Set and cleared only inside the queued tasks of startRecording and stopRecording;
     * onPreviewData reads it to decide whether to feed the recorder.
     */
    public boolean recording;

    /**
     * Stays null until the first addEffect task runs; onPreviewData skips the effect pass while it
     * is null.
     */
    public List<PipFilter> effects;

    /**
     * Passed to openCamera, switchCamera and setEncoderFlags, so callers set it before those paths
     * run.
     */
    public int cameraId;
    /**
     * 截图模式
     */
    public boolean captureRequested = false;
    /**
     * 录制的回调
     */
    public Recorder.RecorderListener recordCallback;

    /**
     * 截图尺寸
     */
    public int captureWidth;
    public int captureHeight;
    /**
     * 纹理id和纹理
     */
    public int textureId = 0;
    /**
     * Created in onSurfaceReady around textureId and released and set to null in onRelease;
     * setCameraStop does nothing while it is null.
     */
    public SurfaceTexture surfaceTexture2 = null;
    /**
     * 变换矩阵
     */
    public float[] transformMatrix = new float[16];
    /**
     * Shared by the capture path and the display path. readPixels runs first and overwrites it,
     * then onPreviewData rebuilds it for the surface.
     */
    public float[] scaleMatrix = new float[16];
    /**
     * Camera orientation in degrees as reported by the recorder; 90 or 270 swaps the preview width
     * and height for the frame buffer.
     */
    public int orientation = 0;
    public int cameraRotation;

    /**
     * Read only in onSurfaceReady, so a later setOutputSize or setBitRate takes effect only when
     * the surface is next created.
     */
    public int outputWidth = 544;
    public int outputHeight = 960;
    public int bitRate = 4 * 1024 * 1024;

    /**
     * All three constructors create the recorder and register the same lazily built listener.
     */
    public CameraEffectView(Context context) {
        super(context);
        recorder = RecorderFactory.createRecorder();
        recording = false;
        setGLTextureViewListener(getGLTextureViewListener());
    }

    public CameraEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recorder = RecorderFactory.createRecorder();
        recording = false;
        setGLTextureViewListener(getGLTextureViewListener());
    }

    public CameraEffectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        recorder = RecorderFactory.createRecorder();
        recording = false;
        setGLTextureViewListener(getGLTextureViewListener());
    }

    // 开始录制
    public void startRecording(final String path, int rotation) {
        // Stored before the task is queued, so a capture taken later uses this rotation.
        cameraRotation = rotation;
        addPendingTask(new Runnable() {
            @Override
            public void run() {
                // startRecording runs only when not already recording, so a repeated call does not
                // restart the recorder.
                if (!recording) {
                    recorder.startRecording(path, getEglCore(), false, true, rotation);
                }
                recording = true;
            }
        });
    }

    /**
     * Takes effect only at the next onSurfaceReady, which reads these values when configuring the
     * recorder.
     */
    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /**
     * Queues a task that empties the effect list but keeps the list object, so addEffect appends
     * to the same list.
     */
    public void runPendingTasks() {
        addPendingTask(new Runnable() {
            @Override
            public void run() {
                if (effects != null) {
                    effects.clear();
                }
            }
        });
    }

    /**
     * 停止录屏
     */
    public void stopRecording() {
        // Resets recording even when it was already false, so repeated calls are harmless.
        addPendingTask(new Runnable() {
            @Override
            public void run() {
                if (recording) {
                    recorder.stopRecording();
                }
                recording = false;
            }
        });
    }

    /**
     * Preview size and orientation are read back after switchCamera, so the next frame sizes its
     * buffers for the new camera.
     */
    public void updateRecorderState() {
        addPendingTask(new Runnable() {
            @Override
            public void run() {
                recorder.switchCamera(cameraId);
                previewWidth = recorder.getPreviewWidth();
                previewHeight = recorder.getPreviewHeight();
                orientation = recorder.getCameraOrientation();
                recorder.startCameraPreview(surfaceTexture2);
            }
        });
    }

    /**
     * Built once by getGLTextureViewListener and reused by every constructor call.
     */
    public GLTextureView.GLTextureViewListener glTextureViewListener = null;

    /**
     * Returns the cached listener. Its callbacks share the view's fields for textures, buffers and
     * the recorder.
     */
    public GLTextureView.GLTextureViewListener getGLTextureViewListener() {
        if (glTextureViewListener == null) {
            glTextureViewListener = new GLTextureView.GLTextureViewListener() {
                // Allocated per capture in readPixels and released before that method returns.
                public FrameBuffer offscreenBuffer;

                @Override
                public int onSurfaceReady(SurfaceTexture st) {
                    // 建立纹理,opengl es2.0绑定外部纹理
                    oesFilter = new ExternalTextureFilter(getContext());
                    // 用于创建纹理Texture
                    textureId = GlHelper.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
                    // 创建了SurfaceTexture
                    surfaceTexture2 = new SurfaceTexture(textureId);
                    // 调用传递接口
                    surfaceTexture2.setOnFrameAvailableListener(CameraEffectView.this);
                    // Set up after the OES texture and SurfaceTexture exist and before any frame
                    // reaches onPreviewData, which calls renderer2.setSize and draw.
                    renderer2.init(getContext());
                    // 配置，码率按输出分辨率相对于960x960的比例缩放
                    int bitRate2 = (int) (bitRate * (outputWidth * outputHeight * 1.0 / (960 * 960)));
                    // With the default 4194304 bps and 544x960 output, bitRate2 = 4194304 × 522240
                    // / 921600 ≈ 2376772 after truncation.
                    recorder.configure(outputWidth, outputHeight, 25, bitRate2, 1, true);
                    recorder.setAudioParams(16000, 1, 2, 48000);

                    recorder.setRange(500L, Long.MAX_VALUE);
                    recorder.attachContext(getContext());
                    recorder.setListener(recordCallback);
                    // A failure to open the camera or audio is only printed, and setup continues
                    // to the preview start.
                    try {
                        recorder.openCamera(cameraId);
                        recorder.openAudioCapture();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Preview size and orientation come from the recorder after the camera opens,
                    // because onPreviewData sizes frameBuffer from them.
                    orientation = recorder.getCameraOrientation();
                    previewWidth = recorder.getPreviewWidth();
                    previewHeight = recorder.getPreviewHeight();
                    recorder.startCameraPreview(surfaceTexture2);
                    Log.d(TAG, "CameraEffectView::onDrawCreatew:" + outputWidth + " h:" + outputHeight + " bitRate:"
                            + bitRate2);
                    return 0;
                }

                @Override
                public void onSizeChanged(int Width, int Height) {
                    // Stored for onPreviewData, which draws the display pass over this full area.
                    surfaceWidth = Width;
                    surfaceHeight = Height;
                    Log.d(TAG, "CameraEffectView.onSizeChanged");
                }

                @Override
                public int onPreviewData(byte[] data) {
                    // If updateTexImage throws, the error is printed and the frame is still drawn
                    // from the texture's current contents.
                    try {
                        surfaceTexture2.updateTexImage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Taken after the update so the matrix matches the newly latched camera image.
                    surfaceTexture2.getTransformMatrix(transformMatrix);
                    int previewW, previewH;
                    // A sideways camera swaps the dimensions: a 1280x720 preview at 90 degrees
                    // gives a 720x1280 frame buffer.
                    if (orientation == 90 || orientation == 270) {
                        previewW = previewHeight;
                        previewH = previewWidth;
                    } else {
                        previewW = previewWidth;
                        previewH = previewHeight;
                    }

                    // Created on the first frame, and again whenever the preview size changes.
                    if (frameBuffer == null || frameBuffer.getWidth() != previewW || frameBuffer.getHeight() != previewH) {
                        // The old buffer is released before it is replaced, so resizing does not
                        // keep two of them alive.
                        if (frameBuffer != null) {
                            frameBuffer.release();
                        }
                        frameBuffer = new FrameBuffer(previewW, previewH);
                    }
                    // The OES filter needs the SurfaceTexture matrix to sample the camera image
                    // the right way round.
                    oesFilter.setTexMatrix(transformMatrix);
                    frameBuffer.bind();

                    // Renders the camera frame into the bound frameBuffer at the rotated preview
                    // size.
                    oesFilter.drawToViewport(textureId, 0, 0, previewW, previewH, fullRect.getVertexArray(),
                            fullRect.getTexCoordArray());

                    // Effects run in list order, each sampling frameBuffer's texture and drawing
                    // back into the still-bound frameBuffer.
                    if (effects != null) {
                        // 先移除一个已结束的效果
                        for (int i = 0; i < effects.size(); i++) {
                            // At most one finished effect leaves per frame, so two finished
                            // effects take two frames to clear.
                            if (effects.get(i).isDone()) {
                                effects.remove(i);
                                break;
                            }
                        }
                        // Each effect gets the current elapsedRealtime under "timeMs" before it
                        // draws.
                        for (int i = 0; i < effects.size(); i++) {
                            effects.get(i).setObject("timeMs", SystemClock.elapsedRealtime());
                            effects.get(i).drawToViewport(frameBuffer.getTextureId(), 0, 0, previewW, previewH,
                                    fullRect.getVertexArray(), fullRect.getTexCoordArray());
                        }
                    }
                    // Unbound before readPixels, which binds its own offscreen buffer for the
                    // capture.
                    frameBuffer.unbind();
                    // Null unless a capture was requested; renderer2.draw receives it either way.
                    ByteBuffer buf = readPixels();

                    // Created lazily on the first frame and rebuilt after onRelease clears it.
                    if (displayFilter == null) {
                        displayFilter = new GlFilter(getContext());
                    }
                    // The display scale uses the unswapped preview size together with orientation,
                    // which computeScale receives directly.
                    float[] matrix = RenderMatrixUtils.computeScale(1, surfaceWidth, surfaceHeight, previewWidth,
                            previewHeight, orientation);
                    Matrix.setIdentityM(scaleMatrix, 0);
                    Matrix.scaleM(scaleMatrix, 0, matrix[0], matrix[1], 1.0f);
                    // The local textureId below shadows the field; the field stays the OES camera
                    // texture.
                    renderer2.setSize(previewW, previewH);
                    // renderer2 consumes the effected frame, and its returned texture is what
                    // appears on screen.
                    int textureId = renderer2.draw(frameBuffer.getTextureId(), buf);
                    displayFilter.setMvpMatrix(scaleMatrix);
                    displayFilter.drawToViewport(textureId, 0, 0, surfaceWidth, surfaceHeight,
                            fullRect.getVertexArray(), fullRect.getTexCoordArray());
                    // 编码，效果链没有输出纹理(-1)时使用原始帧
                    if (recording) {
                        // An output texture of -1 from renderer2 sends the effected frame buffer
                        // to the encoder.
                        int tex = renderer2.getOutputTexture() == -1 ? frameBuffer.getTextureId()
                                : renderer2.getOutputTexture();
                        // The texture is set and the SurfaceTexture attached before swapBuffers,
                        // which completes the frame.
                        recorder.setTextureId(tex);
                        recorder.attachTexture(surfaceTexture2);
                        getSurface().swapBuffers();
                    }
                    return 0;
                }

                // Produces at most one snapshot per request and returns its RGBA pixels, or null
                // when none was requested.
                public ByteBuffer readPixels() {
                    ByteBuffer buf = null;
                    // The capture is scaled for captureWidth x captureHeight, then rotated by the
                    // inverse of cameraRotation: 90 becomes 270, and 0 stays 0.
                    if (captureRequested) {
                        float[] matrix = RenderMatrixUtils.computeScale(1, captureWidth, captureHeight,
                                previewWidth, previewHeight, orientation);

                        Matrix.setIdentityM(scaleMatrix, 0);
                        Matrix.scaleM(scaleMatrix, 0, matrix[0], matrix[1], 1.0f);
                        // Rotation is applied after scaling: captureMatrix = rotate × scale.
                        float[] rotateMatrix = new float[16];
                        Matrix.setRotateM(rotateMatrix, 0, (360 - cameraRotation) % 360, 0.0f, 0.0f, -1.0f);
                        float[] captureMatrix = new float[16];
                        Matrix.multiplyMM(captureMatrix, 0, rotateMatrix, 0, scaleMatrix, 0);

                        // The capture renders into its own buffer so the frame buffer used for
                        // display and recording is left untouched.
                        offscreenBuffer = new FrameBuffer(captureWidth, captureHeight);
                        offscreenBuffer.bind();

                        GlFilter normalFilter = new GlFilter(getContext());
                        normalFilter.setMvpMatrix(captureMatrix);
                        // This pass uses its own texture coordinates in place of fullRect's.
                        FloatBuffer NORMAL_TEXTURE = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                        final float[] NORMAL_TEXTURE_COORDS =
                                new float[]{
                                        0.0f, 1.0f,
                                        1.0f, 1.0f,
                                        0.0f, 0.0f,
                                        1.0f, 0.0f,
                                };
                        NORMAL_TEXTURE.put(NORMAL_TEXTURE_COORDS).position(0);
                        normalFilter.drawToViewport(frameBuffer.getTextureId(), 0, 0, captureWidth, captureHeight,
                                fullRect.getVertexArray(), NORMAL_TEXTURE);
                        // Four bytes per RGBA pixel; for example, 720x1280 needs 3686400 bytes.
                        buf = ByteBuffer.allocateDirect(captureWidth * captureHeight * 4);
                        buf.order(ByteOrder.LITTLE_ENDIAN);
                        GLES20.glReadPixels(0, 0, captureWidth, captureHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
                        // Rewound after glReadPixels so copyPixelsFromBuffer reads from the first
                        // pixel.
                        buf.rewind();
                        Bitmap b = Bitmap.createBitmap(captureWidth, captureHeight, Bitmap.Config.ARGB_8888);
                        b.copyPixelsFromBuffer(buf);

                        offscreenBuffer.unbind();
                        offscreenBuffer.release();
                        normalFilter.destroy();
                        // Cleared so the next frame does not capture again; a new setCaptureSize
                        // call is needed for another snapshot.
                        captureRequested = false;
                        if (recordCallback != null) {
                            recordCallback.onThumbnail(b);
                        }
                    }
                    return buf;
                }

                @Override
                public int onRelease() {
                    // Releases renderer2, camera and audio, then the SurfaceTexture and its
                    // texture. Fields are nulled so onSurfaceReady and onPreviewData rebuild them.
                    renderer2.release();
                    recorder.closeCamera();
                    recorder.closeAudioCapture();
                    if (surfaceTexture2 != null) {
                        surfaceTexture2.release();
                        surfaceTexture2 = null;
                    }
                    // Deletes the OES texture the released SurfaceTexture was bound to.
                    GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
                    frameBuffer = null;
                    displayFilter = null;
                    oesFilter = null;
                    return 0;
                }
            };
        }
        return glTextureViewListener;
    }

    /**
     * Exposes the recorder created in the constructor.
     */
    public Recorder getQHRecoderV2() {
        return recorder;
    }

    /**
     * Read in onSurfaceReady, where it is scaled by output size against 960x960.
     */
    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    /**
     * 把停止标志和摄像头传给录制器，并刷新预览尺寸和方向
     */
    public void setCameraStop(final boolean stop) {
        // Uses queueEvent rather than addPendingTask. After setEncoderFlags it reads the preview
        // size and orientation again and restarts the preview.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (recorder != null && surfaceTexture2 != null) {
                    recorder.setEncoderFlags(stop, cameraId);
                    previewWidth = recorder.getPreviewWidth();
                    previewHeight = recorder.getPreviewHeight();
                    orientation = recorder.getCameraOrientation();
                    recorder.startCameraPreview(surfaceTexture2);
                }
            }
        });
    }

    /**
     * 设置录制的回调
     */
    public void setRecordCallBack(Recorder.RecorderListener callback) {
        // Stored for onSurfaceReady, which passes it to the recorder, and for readPixels, which
        // sends snapshots to it; null skips the snapshot callback.
        recordCallback = callback;
    }

    /**
     * 设置截图大小，并在下一帧截图
     */
    public void setCaptureSize(final int captureWidth, final int captureHeight) {
        // Size and request flag are set together in one task, so readPixels sees both values
        // together.
        addPendingTask(new Runnable() {
            @Override
            public void run() {
                CameraEffectView.this.captureWidth = captureWidth;
                CameraEffectView.this.captureHeight = captureHeight;
                captureRequested = true;
            }
        });
    }

    /**
     * 添加效果，用于PinPic
     */
    public int addEffect(final FilterOption option) {
        // The effect is added when the queued task runs, not when this method returns.
        addPendingTask(new Runnable() {
            @Override
            public void run() {
                if (effects == null) {
                    effects = new LinkedList<>();
                }
                PipFilter pipFilter = new PipFilter(getContext());
                pipFilter.setObject("pin_in_pic_bean", option);
                effects.add(pipFilter);
            }
        });
        // Returns 0 whatever happens to the queued addition.
        return 0;
    }

}
