// Stand-in for the native engine's decoder and compositor (libqme_glue/libqmeengine are not served); see the class comment.
package com.qihoo.standin;

import android.graphics.Bitmap;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the engine's decoder and compositor: a picture file is read with ImageIO, a frame
 * of an MP4 video with jcodec's FrameGrab; the frame of a timeline at a time is the source of the
 * clip shown then (the top video playlist's clip that covers the time, at its in point and
 * speed), fitted into the asked size on black, as the engine letterboxes.
 */
public final class Frames {
    private static final Map<String, BufferedImage> pictures = new LinkedHashMap<String, BufferedImage>(8, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, BufferedImage> eldest) {
            return size() > 6;
        }
    };

    private Frames() {
    }

    /** The source's picture at timeMs (a still picture at any time), or null when it can't be decoded. */
    public static BufferedImage decode(String path, long timeMs) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        synchronized (pictures) {
            if (pictures.containsKey(path)) {
                return pictures.get(path);
            }
        }
        try {
            BufferedImage picture = ImageIO.read(new File(path));
            if (picture != null) {
                synchronized (pictures) {
                    pictures.put(path, picture);
                }
                return picture;
            }
            return videoFrame(path, timeMs);
        } catch (Exception | LinkageError e) {
            return null;
        }
    }

    private static BufferedImage videoFrame(String path, long timeMs) throws Exception {
        try (org.jcodec.common.io.SeekableByteChannel channel = NIOUtils.readableChannel(new File(path))) {
            FrameGrab grab = FrameGrab.createFrameGrab(channel);
            double length = grab.getVideoTrack().getMeta().getTotalDuration();
            grab.seekToSecondPrecise(Math.max(0, Math.min(timeMs / 1000.0, length - 0.05)));
            Picture frame = grab.getNativeFrame();
            return frame == null ? null : image(frame);
        }
    }

    /** A decoded picture in RGB. */
    static BufferedImage image(Picture frame) {
        Picture rgb = Picture.create(frame.getWidth(), frame.getHeight(), ColorSpace.RGB);
        Transform transform = ColorUtil.getTransform(frame.getColor(), ColorSpace.RGB);
        transform.transform(frame, rgb);
        int width = frame.getCroppedWidth();
        int height = frame.getCroppedHeight();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        byte[] data = rgb.getPlaneData(0);
        int stride = rgb.getWidth();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = (y * stride + x) * 3;
                image.setRGB(x, y, ((data[i] + 128) << 16) | ((data[i + 1] + 128) << 8) | (data[i + 2] + 128));
            }
        }
        return image;
    }

    /** The source fitted into width x height on black (black alone when source is null). */
    public static BufferedImage fit(BufferedImage source, int width, int height) {
        BufferedImage frame = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
        Graphics2D canvas = frame.createGraphics();
        canvas.setColor(Color.BLACK);
        canvas.fillRect(0, 0, frame.getWidth(), frame.getHeight());
        if (source != null) {
            double scale = Math.min((double) frame.getWidth() / source.getWidth(), (double) frame.getHeight() / source.getHeight());
            int w = (int) Math.round(source.getWidth() * scale);
            int h = (int) Math.round(source.getHeight() * scale);
            canvas.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            canvas.drawImage(source, (frame.getWidth() - w) / 2, (frame.getHeight() - h) / 2, w, h, null);
        }
        canvas.dispose();
        return frame;
    }

    /** The engine's picture at timeMs (at the end: its last frame), width x height. */
    public static BufferedImage render(GlueEngine engine, long timeMs, int width, int height) {
        int frame = Math.max(0, Math.min(GlueNode.frames(timeMs), GlueNode.frames(engine.length()) - 1));
        GlueNode shown = null;
        int top = Integer.MIN_VALUE;
        for (GlueNode list : engine.playlists) {
            if (list.type != -1 - com.qihoo.qme_glue.MainRunner.VIDEO_TRACK_TYPE || list.zOrder < top) {
                continue;
            }
            for (GlueNode clip : list.children) {
                int start = clip.playlistPosition();
                if (frame >= start && frame < start + clip.playLength()) {
                    shown = clip;
                    top = list.zOrder;
                }
            }
        }
        if (shown == null) {
            return fit(null, width, height);
        }
        long sourceMs = GlueNode.ms(shown.in + (long) ((frame - shown.playlistPosition()) * shown.speed));
        return fit(decode(shown.uri, sourceMs), width, height);
    }

    public static Bitmap bitmap(BufferedImage image) {
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] |= 0xff000000;
        }
        return Bitmap.createBitmap(pixels, image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
    }
}
