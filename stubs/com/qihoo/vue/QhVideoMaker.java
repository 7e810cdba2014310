// Stand-in for the engine SDK's QhVideoMaker (libqme_glue renders still pictures into clips; it is
// not served). On its own thread it draws the picture into every frame of the clip (fitted to the
// settings' size, with a slow zoom for Ken Burns) and encodes them with Android's H.264 encoder
// into an MP4 at the settings' output path.
package com.qihoo.vue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.qihoo.vue.configs.QhKenburns;
import com.qihoo.vue.configs.QhVideoSettings;

import java.io.File;
import java.nio.ByteBuffer;

public class QhVideoMaker {
    private static final long TIMEOUT_US = 10000;
    private static final float ZOOM = 1.2f;

    private final QhVideoMakerCallback callback;
    private volatile boolean cancelled;

    public QhVideoMaker(QhVideoMakerCallback callback) {
        this.callback = callback;
    }

    public void make(final QhVideoSettings settings, final Bitmap picture, final long durationMs, final QhKenburns kenburns) {
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String output = settings.getOutputFilePath();
                try {
                    encode(settings, picture, durationMs, kenburns, output);
                    if (cancelled) {
                        new File(output).delete();
                    } else if (callback != null) {
                        callback.onMakeCompleted(output);
                    }
                } catch (Exception e) {
                    new File(output).delete();
                    if (callback != null && !cancelled) {
                        callback.onMakeError(new QhException(-1, "make video failed: " + e));
                    }
                }
            }
        }, "QhVideoMaker").start();
    }

    public void cancel() {
        cancelled = true;
    }

    private void encode(QhVideoSettings settings, Bitmap picture, long durationMs, QhKenburns kenburns, String output)
            throws Exception {
        int width = settings.getResolutionWidth() / 2 * 2;
        int height = settings.getResolutionHeight() / 2 * 2;
        int fps = Math.max(1, (int) settings.getFrameRate());
        int frames = Math.max(1, (int) (durationMs * fps / 1000));
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, Math.max(settings.getBitRate(), width * height * 2));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        MediaMuxer muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        int[] argb = new int[width * height];
        byte[] yuv = new byte[width * height * 3 / 2];
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int track = -1;
        boolean muxing = false;
        int queued = 0;
        boolean done = false;
        try {
            while (!done && !cancelled) {
                if (queued <= frames) {
                    int in = encoder.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        ByteBuffer buffer = encoder.getInputBuffer(in);
                        buffer.clear();
                        long pts = queued * 1000000L / fps;
                        if (queued == frames) {
                            encoder.queueInputBuffer(in, 0, 0, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        } else {
                            draw(canvas, picture, width, height, zoomAt(kenburns, queued, frames));
                            canvasBitmap.getPixels(argb, 0, width, 0, 0, width, height);
                            toNv12(argb, yuv, width, height);
                            int size = Math.min(yuv.length, buffer.remaining());
                            buffer.put(yuv, 0, size);
                            encoder.queueInputBuffer(in, 0, size, pts, 0);
                            if (callback != null) {
                                callback.onMakeProgress(queued * 100 / frames);
                            }
                        }
                        queued++;
                    }
                }
                int out = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    track = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                    muxing = true;
                } else if (out >= 0) {
                    if (muxing && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        muxer.writeSampleData(track, encoder.getOutputBuffer(out), info);
                    }
                    done = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    encoder.releaseOutputBuffer(out, false);
                }
            }
        } finally {
            encoder.stop();
            encoder.release();
            if (muxing) {
                muxer.stop();
            }
            muxer.release();
        }
    }

    /** 1 for no Ken Burns; ZoomIn grows from 1 to 1.2 over the clip, ZoomOut shrinks back. */
    private static float zoomAt(QhKenburns kenburns, int frame, int frames) {
        float part = frames <= 1 ? 0 : (float) frame / (frames - 1);
        if (kenburns == QhKenburns.ZoomIn) {
            return 1 + (ZOOM - 1) * part;
        }
        if (kenburns == QhKenburns.ZoomOut) {
            return ZOOM - (ZOOM - 1) * part;
        }
        return 1;
    }

    /** The picture fitted into width x height on black, zoomed about the centre. */
    private static void draw(Canvas canvas, Bitmap picture, int width, int height, float zoom) {
        canvas.drawColor(Color.BLACK);
        float scale = Math.min((float) width / picture.getWidth(), (float) height / picture.getHeight()) * zoom;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - picture.getWidth() * scale) / 2, (height - picture.getHeight() * scale) / 2);
        canvas.drawBitmap(picture, matrix, null);
    }

    /** ARGB pixels to NV12: the Y plane, then interleaved U and V at half resolution. */
    private static void toNv12(int[] argb, byte[] yuv, int width, int height) {
        int uv = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                yuv[y * width + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    yuv[uv++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    yuv[uv++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(255, value);
    }
}
