// Stand-in for the device's hardware codecs (android.media.MediaCodec's native side); see the class comment.
package com.qihoo.standin;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaCodec;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for a device's codecs, on Robolectric's MediaCodec: the H.264 encoder encodes each frame
 * as it is queued (jcodec, a key frame each; YUV 4:2:0 planar or semi-planar as configured), and
 * its input surface (what the engine draws into while exporting) takes whole pictures, queued as
 * planar frames with their time; end of stream is an empty last input. The AAC encoder stand-in
 * hands its PCM on, so its output format says audio/raw.
 */
@Implements(MediaCodec.class)
public class ShadowHostCodec extends ShadowMediaCodec {
    private static final Map<Surface, MediaCodec> inputs = new ConcurrentHashMap<Surface, MediaCodec>();

    @RealObject
    private MediaCodec codec;
    private boolean encoder;
    private long lastTimeUs;

    @Override
    @Implementation
    protected void __constructor__(String name, boolean nameIsType, boolean encoder) {
        this.encoder = encoder;
        HostCodecs.install();
        super.__constructor__(name, nameIsType, encoder);
    }

    @Implementation
    protected Surface createInputSurface() {
        Surface surface = new Surface(new SurfaceTexture(0));
        inputs.put(surface, codec);
        return surface;
    }

    @Override
    @Implementation
    protected void native_queueInputBuffer(int index, int offset, int size, long timeUs, int flags) {
        MediaFormat format = encoder && size > 0 ? codec.getInputFormat() : null;
        if (format != null && MediaFormat.MIMETYPE_VIDEO_AVC.equals(format.getString(MediaFormat.KEY_MIME))) {
            ByteBuffer buffer = getBuffer(true, index);
            int[] frameSize = size(format);
            int width = frameSize[0];
            int height = frameSize[1];
            byte[][] planes = {new byte[width * height], new byte[width * height / 4], new byte[width * height / 4]};
            buffer.position(offset);
            buffer.get(planes[0]);
            if (format.getInteger(MediaFormat.KEY_COLOR_FORMAT) == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                for (int i = 0; i < planes[1].length; i++) {
                    planes[1][i] = buffer.get();
                    planes[2][i] = buffer.get();
                }
            } else {
                buffer.get(planes[1]);
                buffer.get(planes[2]);
            }
            for (byte[] plane : planes) {
                for (int i = 0; i < plane.length; i++) {
                    plane[i] -= 128;
                }
            }
            Picture frame = Picture.createPicture(width, height, planes, ColorSpace.YUV420J);
            ByteBuffer encoded = H264Encoder.createH264Encoder().encodeIDRFrame(frame, ByteBuffer.allocate(buffer.capacity()));
            buffer.clear();
            buffer.put(encoded);
            offset = 0;
            size = buffer.position();
        }
        lastTimeUs = timeUs;
        super.native_queueInputBuffer(index, offset, size, timeUs, flags);
    }

    @Implementation
    protected void native_release() {
        inputs.values().remove(codec);
    }

    @Implementation
    protected void signalEndOfInputStream() {
        int index = codec.dequeueInputBuffer(1000000);
        if (index >= 0) {
            codec.queueInputBuffer(index, 0, 0, lastTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

    @Override
    @Implementation
    protected MediaFormat getOutputFormat() {
        MediaFormat format = super.getOutputFormat();
        if (encoder && format != null && MediaFormat.MIMETYPE_AUDIO_AAC.equals(format.getString(MediaFormat.KEY_MIME))) {
            format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_RAW);
            format.removeKey("csd-0");
        }
        return format;
    }

    /** Width and height of the encoder whose input surface this is, or null. */
    public static int[] size(Surface surface) {
        MediaCodec codec = surface == null ? null : inputs.get(surface);
        return codec == null ? null : size(codec.getInputFormat());
    }

    private static int[] size(MediaFormat format) {
        return new int[] {format.getInteger(MediaFormat.KEY_WIDTH) & ~1, format.getInteger(MediaFormat.KEY_HEIGHT) & ~1};
    }

    /**
     * Draws picture into surface when it is an encoder's input surface: the picture is scaled to the
     * encoder's size and queued with its time. False when surface is no encoder's.
     */
    public static boolean draw(Surface surface, BufferedImage picture, long timeUs) {
        MediaCodec codec = surface == null ? null : inputs.get(surface);
        if (codec == null) {
            return false;
        }
        int[] size = size(surface);
        int width = size[0];
        int height = size[1];
        Picture yuv = yuv(picture.getWidth() == width && picture.getHeight() == height ? picture : Frames.fit(picture, width, height));
        int index;
        try {
            index = codec.dequeueInputBuffer(1000000);
        } catch (IllegalStateException e) {
            return true;
        }
        if (index < 0) {
            return true;
        }
        ByteBuffer input = codec.getInputBuffer(index);
        input.clear();
        for (int plane = 0; plane < 3; plane++) {
            for (byte value : yuv.getPlaneData(plane)) {
                input.put((byte) (value + 128));
            }
        }
        codec.queueInputBuffer(index, 0, input.position(), timeUs, 0);
        return true;
    }

    static Picture yuv(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        Picture rgb = Picture.create(width, height, ColorSpace.RGB);
        byte[] data = rgb.getPlaneData(0);
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        for (int i = 0; i < pixels.length; i++) {
            data[3 * i] = (byte) (((pixels[i] >> 16) & 0xff) - 128);
            data[3 * i + 1] = (byte) (((pixels[i] >> 8) & 0xff) - 128);
            data[3 * i + 2] = (byte) ((pixels[i] & 0xff) - 128);
        }
        Picture yuv = Picture.create(width, height, ColorSpace.YUV420J);
        ColorUtil.getTransform(ColorSpace.RGB, ColorSpace.YUV420J).transform(rgb, yuv);
        return yuv;
    }
}
