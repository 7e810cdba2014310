package com.qihoo.standin;

import com.qihoo.ffmpegcmd.ThumbData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native side of com.qihoo.ffmpegcmd.ThumbData (libqmeffmpeg): a frame request
 * kept under a handle whose image is the source's picture at the time (Frames: a photo, or a
 * video frame through jcodec) fitted into the asked size; black where it can't be decoded. A size
 * of 0 or less takes the media's own size (MediaProbe), as the decoder would.
 */
@Implements(ThumbData.class)
public class ShadowThumbData {

    /** One frame: source, time and a width*height*4 RGBA buffer. */
    public static class Frame {
        public final String uri;
        public final long time;
        public final int width;
        public final int height;

        Frame(String uri, long time, int width, int height) {
            this.uri = uri;
            this.time = time;
            if (width <= 0 || height <= 0) {
                MediaProbe probe = MediaProbe.of(uri);
                width = probe.width > 0 ? probe.width : 320;
                height = probe.height > 0 ? probe.height : 180;
            }
            this.width = width;
            this.height = height;
        }

        /** The source's picture at the time, fitted into the frame's size. */
        public java.awt.image.BufferedImage picture() {
            return Frames.fit(Frames.decode(uri, time), width, height);
        }

        public byte[] image() {
            int[] colors = picture().getRGB(0, 0, width, height, null, 0, width);
            byte[] pixels = new byte[width * height * 4];
            for (int i = 0; i < colors.length; i++) {
                pixels[4 * i] = (byte) (colors[i] >> 16);
                pixels[4 * i + 1] = (byte) (colors[i] >> 8);
                pixels[4 * i + 2] = (byte) colors[i];
                pixels[4 * i + 3] = (byte) 0xff;
            }
            return pixels;
        }
    }

    public static long newFrame(String uri, long time, int width, int height) {
        return Handles.put(new Frame(uri, time, width, height));
    }

    private static Frame frame(long handle) {
        return Handles.get(handle);
    }

    @Implementation
    protected static long nativeInit(String uri, long time, int width, int height) {
        return newFrame(uri, time, width, height);
    }

    /** A screenshot is asked for at a time in µs. */
    @Implementation
    protected static long nativeScreenshot(String uri, long time, int width, int height, int tryCount, int timeout) {
        return newFrame(uri, time / 1000, width, height);
    }

    @Implementation
    protected static void nativeDelete(long handle) {
        Handles.remove(handle);
    }

    @Implementation
    protected static String nativeGetUri(long handle) {
        Frame f = frame(handle);
        return f == null ? null : f.uri;
    }

    @Implementation
    protected static long nativeGetTime(long handle) {
        Frame f = frame(handle);
        return f == null ? -1 : f.time;
    }

    @Implementation
    protected static int nativeGetWitdh(long handle) {
        Frame f = frame(handle);
        return f == null ? 0 : f.width;
    }

    @Implementation
    protected static int nativeGetHeight(long handle) {
        Frame f = frame(handle);
        return f == null ? 0 : f.height;
    }

    @Implementation
    protected static byte[] nativeGetImage(long handle) {
        Frame f = frame(handle);
        return f == null ? new byte[0] : f.image();
    }

    @Implementation
    protected static long nativeGetSize(long handle) {
        Frame f = frame(handle);
        return f == null ? 0 : (long) f.width * f.height * 4;
    }
}
