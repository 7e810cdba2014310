// Stand-in for the device's media retriever (android.media.MediaMetadataRetriever's native side); see the class comment.
package com.qihoo.standin;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.awt.image.BufferedImage;
import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/**
 * Stand-in for the device's MediaMetadataRetriever, on Robolectric's (what a test gave it comes
 * first): a file's duration, picture size, rotation, bit rate, kind and tracks come from MediaProbe,
 * its frames from Frames (MP4 video through jcodec). A descriptor (Glide's video thumbnails) is read as
 * the file it is open on. Pictures and files it can't read have no metadata and no frames.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowHostRetriever extends ShadowMediaMetadataRetriever {
    private String path;
    private MediaProbe probe = new MediaProbe();

    @Override
    @Implementation
    protected void setDataSource(String path) {
        super.setDataSource(path);
        this.path = path;
        probe = MediaProbe.ofFile(path);
    }

    @Override
    @Implementation
    protected void setDataSource(String uri, Map<String, String> headers) {
        setDataSource(uri);
    }

    @Override
    @Implementation
    protected void setDataSource(Context context, Uri uri) {
        super.setDataSource(context, uri);
        path = uri.getPath();
        probe = MediaProbe.ofFile(path);
    }

    @Override
    @Implementation
    protected void setDataSource(FileDescriptor fd, long offset, long length) {
        super.setDataSource(fd, offset, length);
        try {
            Field number = FileDescriptor.class.getDeclaredField("fd");
            number.setAccessible(true);
            path = Files.readSymbolicLink(Paths.get("/proc/self/fd/" + number.getInt(fd))).toString();
            probe = MediaProbe.ofFile(path);
        } catch (Exception unknown) {
            // not an open file: no metadata and no frames
        }
    }

    @Override
    @Implementation
    protected String extractMetadata(int key) {
        String given = super.extractMetadata(key);
        if (given != null || (probe.type != 0 && probe.type != 1)) {
            return given;
        }
        switch (key) {
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                return String.valueOf(probe.durationMs);
            case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO:
                return probe.type == 0 ? "yes" : null;
            case MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO:
                return probe.type == 1 || probe.streams > 1 ? "yes" : null;
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                return probe.type == 0 ? String.valueOf(probe.width) : null;
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                return probe.type == 0 ? String.valueOf(probe.height) : null;
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                return probe.type == 0 ? String.valueOf(Math.max(0, probe.rotation)) : null;
            case MediaMetadataRetriever.METADATA_KEY_BITRATE:
                return String.valueOf(probe.bitRate);
            case MediaMetadataRetriever.METADATA_KEY_NUM_TRACKS:
                return String.valueOf(probe.streams);
            case MediaMetadataRetriever.METADATA_KEY_MIMETYPE:
                return probe.dataOffset >= 0 ? "audio/x-wav" : probe.type == 0 ? "video/mp4" : "audio/mp4";
            default:
                return null;
        }
    }

    @Override
    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        Bitmap given = super.getFrameAtTime(timeUs, option);
        if (given != null) {
            return given;
        }
        BufferedImage frame = probe.type == 0 ? Frames.decode(path, Math.max(0, timeUs) / 1000) : null;
        return frame == null ? null : Frames.bitmap(frame);
    }

    @Override
    @Implementation
    protected Bitmap getFrameAtTime() {
        return getFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    @Override
    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height) {
        Bitmap given = super.getScaledFrameAtTime(timeUs, option, width, height);
        if (given != null) {
            return given;
        }
        BufferedImage frame = probe.type == 0 ? Frames.decode(path, Math.max(0, timeUs) / 1000) : null;
        if (frame == null) {
            return null;
        }
        double scale = Math.min((double) width / frame.getWidth(), (double) height / frame.getHeight());
        return Frames.bitmap(Frames.fit(frame, (int) Math.round(frame.getWidth() * scale), (int) Math.round(frame.getHeight() * scale)));
    }

}
