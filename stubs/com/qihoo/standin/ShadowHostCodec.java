// Stand-in for the device's hardware codecs (android.media.MediaCodec's native side); see the class comment.
package com.qihoo.standin;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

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
 * Stand-in for a device's codecs, on Robolectric's MediaCodec: an encoder's input surface (what the
 * engine draws into while exporting) takes whole pictures, which reach the encoder (HostCodecs) as
 * a frame of YUV 4:2:0 with its time; end of stream is an empty last input. The AAC encoder stand-in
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
        super.__constructor__(name, nameIsType, encoder);
    }

    @Implementation
    protected Surface createInputSurface() {
        Surface surface = new Surface(new SurfaceTexture(0));
        inputs.put(surface, codec);
        return surface;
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
        if (codec == null) {
            return null;
        }
        MediaFormat format = codec.getInputFormat();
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
        input.putInt(width).putInt(height);
        for (int plane = 0; plane < 3; plane++) {
            input.put(yuv.getPlaneData(plane));
        }
        ShadowHostCodec shadow = org.robolectric.shadow.api.Shadow.extract(codec);
        shadow.lastTimeUs = timeUs;
        codec.queueInputBuffer(index, 0, input.position(), timeUs, 0);
        return true;
    }

    private static Picture yuv(BufferedImage image) {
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
