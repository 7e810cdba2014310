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
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the engine's decoder and compositor: a picture file is read with ImageIO, a frame
 * of an MP4 video with jcodec's FrameGrab; the frame of a timeline at a time is the source of the
 * clip shown then (the main video playlist's clip that covers the time, at its in point and
 * speed), fitted into the asked size on black, as the engine letterboxes, with its LUT filter
 * (LutFilter); the picture-in-picture playlists' clips are drawn over it at their transforms.
 */
public final class Frames {
    private static final Map<String, BufferedImage> pictures = new LinkedHashMap<String, BufferedImage>(8, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, BufferedImage> eldest) {
            return size() > 6;
        }
    };

    private static final String LAYER_BLEND = "movit.layer_blend";
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?([eE]-?\\d+)?");

    private Frames() {
    }

    /** The source's picture at timeMs (a still picture at any time), or null when it can't be decoded. */
    public static BufferedImage decode(String path, long timeMs) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        // a file written again at the same path is read again
        String key = path + "@" + new File(path).lastModified();
        synchronized (pictures) {
            if (pictures.containsKey(key)) {
                return pictures.get(key);
            }
        }
        try {
            BufferedImage picture = ImageIO.read(new File(path));
            if (picture != null) {
                synchronized (pictures) {
                    pictures.put(key, picture);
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
            int[] box = box(source, frame.getWidth(), frame.getHeight(), 1);
            canvas.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            canvas.drawImage(source, box[0], box[1], box[2], box[3], null);
        }
        canvas.dispose();
        return frame;
    }

    /**
     * The engine's picture at timeMs (at the end: its last frame), width x height: the main
     * playlist's clip shown then (with its LUT filter), and over it the picture-in-picture
     * playlists' clips shown then, in their z-order.
     */
    public static BufferedImage render(GlueEngine engine, long timeMs, int width, int height) {
        int frame = Math.max(0, Math.min(GlueNode.frames(timeMs), GlueNode.frames(engine.length()) - 1));
        GlueNode main = null;
        List<GlueNode> layers = new ArrayList<GlueNode>();
        for (GlueNode list : engine.playlists) {
            if (list.type != -1 - com.qihoo.qme_glue.MainRunner.VIDEO_TRACK_TYPE) {
                continue;
            }
            if (main == null) {
                main = list;
            } else if (LAYER_BLEND.equals(list.props.get("effect"))) {
                layers.add(list);
            }
        }
        GlueNode shown = main == null ? null : shown(main, frame);
        BufferedImage source = shown == null ? null : decode(shown.uri, sourceMs(shown, frame));
        BufferedImage picture = fit(source, width, height);
        if (source != null) {
            int[] box = box(source, width, height, 1);
            LutFilter.apply(shown, picture, box[0], box[1], box[2], box[3]);
        }
        Collections.sort(layers, new Comparator<GlueNode>() {
            @Override
            public int compare(GlueNode a, GlueNode b) {
                return Integer.compare(a.zOrder, b.zOrder);
            }
        });
        Graphics2D canvas = picture.createGraphics();
        canvas.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        for (GlueNode list : layers) {
            GlueNode layer = shown(list, frame);
            if (layer != null) {
                drawLayer(canvas, layer, frame, width, height);
            }
        }
        canvas.dispose();
        return picture;
    }

    /** The playlist's clip that covers frame, or null. */
    private static GlueNode shown(GlueNode list, int frame) {
        for (GlueNode clip : list.children) {
            int start = clip.playlistPosition();
            if (frame >= start && frame < start + clip.playLength()) {
                return clip;
            }
        }
        return null;
    }

    /** Time in the clip's source at the timeline's frame: from its in point, at its speed. */
    private static long sourceMs(GlueNode clip, int frame) {
        return GlueNode.ms(clip.in + (long) ((frame - clip.playlistPosition()) * clip.speed));
    }

    /** Where source goes fitted into scale of width x height, centred: x, y, width, height. */
    private static int[] box(BufferedImage source, int width, int height, double scale) {
        double fit = scale * Math.min((double) width / source.getWidth(), (double) height / source.getHeight());
        int w = (int) Math.round(source.getWidth() * fit);
        int h = (int) Math.round(source.getHeight() * fit);
        return new int[]{(width - w) / 2, (height - h) / 2, w, h};
    }

    /**
     * A picture-in-picture clip drawn by its transform filter (movit.transform, or the face
     * layers' movit.corner_pin): transform_rect "x%/y%:s%xs%" is its centre and the share of the
     * frame its picture spans, fitted, and rotate_degree its clockwise turn; either may be
     * keyframed ("frame=value;..." from the clip's start, linear between keys).
     */
    private static void drawLayer(Graphics2D canvas, GlueNode clip, int frame, int width, int height) {
        GlueNode transform = null;
        for (GlueNode filter : clip.filters) {
            if (filter.uri.equals("movit.transform") || filter.uri.startsWith("movit.corner_pin")) {
                transform = filter;
            }
        }
        BufferedImage source = decode(clip.uri, sourceMs(clip, frame));
        if (transform == null || source == null) {
            return;
        }
        int at = frame - clip.playlistPosition();
        double[] rect = keyed(transform.props.get("transform_rect"), at);
        double[] turn = keyed(transform.props.get("rotate_degree"), at);
        if (rect.length < 4) {
            return;
        }
        int[] box = box(source, width, height, rect[2] / 100);
        AffineTransform before = canvas.getTransform();
        canvas.translate(rect[0] / 100 * width, rect[1] / 100 * height);
        canvas.rotate(Math.toRadians(turn.length > 0 ? turn[0] : 0));
        canvas.drawImage(source, -box[2] / 2, -box[3] / 2, box[2], box[3], null);
        canvas.setTransform(before);
    }

    /** The numbers of a filter value at frame: a plain value, or keyframes "frame=value;..." (also ~= and |=) between which it runs linearly. */
    static double[] keyed(String value, int frame) {
        if (value == null) {
            return new double[0];
        }
        double[] before = null;
        double[] after = null;
        int beforeAt = 0;
        int afterAt = 0;
        for (String key : value.split(";")) {
            int equals = key.indexOf('=');
            int at = 0;
            if (equals >= 0) {
                try {
                    at = Integer.parseInt(key.substring(0, equals).replaceAll("[~|\\s]", ""));
                } catch (NumberFormatException e) {
                    continue;
                }
            }
            double[] numbers = numbers(key.substring(equals + 1));
            if (at <= frame && (before == null || at >= beforeAt)) {
                before = numbers;
                beforeAt = at;
            } else if (at > frame && (after == null || at < afterAt)) {
                after = numbers;
                afterAt = at;
            }
        }
        if (before == null || after == null || after.length != before.length) {
            return before != null ? before : after != null ? after : new double[0];
        }
        double[] numbers = new double[before.length];
        double part = (double) (frame - beforeAt) / (afterAt - beforeAt);
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = before[i] + (after[i] - before[i]) * part;
        }
        return numbers;
    }

    private static double[] numbers(String text) {
        Matcher number = NUMBER.matcher(text);
        List<Double> found = new ArrayList<Double>();
        while (number.find()) {
            found.add(Double.parseDouble(number.group()));
        }
        double[] numbers = new double[found.size()];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = found.get(i);
        }
        return numbers;
    }

    public static Bitmap bitmap(BufferedImage image) {
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] |= 0xff000000;
        }
        return Bitmap.createBitmap(pixels, image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
    }
}
