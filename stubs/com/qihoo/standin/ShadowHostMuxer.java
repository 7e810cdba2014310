// Stand-in for the device's media muxer (android.media.MediaMuxer's native side); see the class comment.
package com.qihoo.standin;

import android.media.MediaCodec;
import android.media.MediaMuxer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the native side of android.media.MediaMuxer: the MP4 is written by Mp4Writer
 * (jcodec) with each sample's time. Tracks: video/avc, audio/mp4a-latm (AAC with its csd-0) and
 * audio/raw (16-bit PCM, what the host's AAC encoder stand-in hands on). Registered in
 * robolectric.properties in place of Robolectric's muxer, which writes the bare sample bytes.
 */
@Implements(MediaMuxer.class)
public class ShadowHostMuxer {
    private static final Map<FileDescriptor, File> opening = new ConcurrentHashMap<FileDescriptor, File>();

    @RealObject
    private MediaMuxer realMuxer;

    @Implementation
    protected void __constructor__(String path, int format) throws IOException {
        if (path == null) {
            throw new IllegalArgumentException("path must not be null");
        }
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            file.setLength(0);
            opening.put(file.getFD(), new File(path));
            Shadow.invokeConstructor(MediaMuxer.class, realMuxer,
                    ClassParameter.from(FileDescriptor.class, file.getFD()), ClassParameter.from(int.class, format));
        }
    }

    @Implementation
    protected static long nativeSetup(FileDescriptor fd, int format) throws IOException {
        File file = opening.remove(fd);
        if (file == null) {
            throw new IOException("the muxer stand-in writes to a path");
        }
        return Handles.put(new Mp4Writer(file));
    }

    @Implementation
    protected static int nativeAddTrack(long handle, String[] keys, Object[] values) {
        Mp4Writer writer = Handles.get(handle);
        List<String> names = Arrays.asList(keys);
        String mime = String.valueOf(values[names.indexOf("mime")]);
        if (mime.startsWith("video/")) {
            return writer.addVideo(number(names, values, "width"), number(names, values, "height"));
        }
        if (mime.equals("audio/mp4a-latm") && names.contains("csd-0")) {
            return writer.addAac((ByteBuffer) values[names.indexOf("csd-0")]);
        }
        return writer.addPcm(number(names, values, "sample-rate"), number(names, values, "channel-count"));
    }

    private static int number(List<String> names, Object[] values, String key) {
        int at = names.indexOf(key);
        return at < 0 ? 0 : ((Number) values[at]).intValue();
    }

    @Implementation
    protected static void nativeStart(long handle) {
    }

    @Implementation
    protected static void nativeWriteSampleData(long handle, int track, ByteBuffer data, int offset, int size, long timeUs, int flags) {
        ByteBuffer sample = data.duplicate();
        sample.limit(offset + size).position(offset);
        try {
            Mp4Writer writer = Handles.get(handle);
            writer.write(track, sample, timeUs, (flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static void nativeStop(long handle) {
        try {
            Mp4Writer writer = Handles.get(handle);
            writer.finish();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static void nativeRelease(long handle) {
        Handles.remove(handle);
    }
}
