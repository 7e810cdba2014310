// Stand-in for the native engine's decoder and compositor (libqme_glue/libqmeengine are not served); see the class comment.
package com.qihoo.standin;

import android.graphics.Bitmap;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
 * speed), fitted into the asked size on black, as the engine letterboxes, or placed and turned by
 * its transform, with its LUT filter (LutFilter); the other video playlists' clips
 * (picture-in-picture, stickers, captions) are drawn over it at their transforms, the watermark
 * at its corner.
 */
public final class Frames {
    private static final Map<String, BufferedImage> pictures = new LinkedHashMap<String, BufferedImage>(8, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, BufferedImage> eldest) {
            return size() > 6;
        }
    };

    private static final String WATERMARK = "movit.dynamic_watermark";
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
            int[] box = box(source, frame.getWidth(), frame.getHeight(), 1, 0);
            canvas.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            canvas.drawImage(source, box[0], box[1], box[2], box[3], null);
        }
        canvas.dispose();
        return frame;
    }

    /**
     * The engine's picture at timeMs (at the end: its last frame), width x height: the main
     * playlist's clip shown then (through its transform, with its LUT filter), and over it the
     * other video playlists' clips shown then (picture-in-picture, stickers, captions), in their
     * z-order, and the watermark over them.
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
            } else {
                layers.add(list);
            }
        }
        BufferedImage picture = fit(null, width, height);
        Graphics2D canvas = picture.createGraphics();
        canvas.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        GlueNode shown = main == null ? null : shown(main, frame);
        Rectangle area = shown == null ? null : drawClip(canvas, shown, frame, width, height, true);
        if (area != null) {
            area = area.intersection(new Rectangle(width, height));
            LutFilter.apply(shown, picture, area.x, area.y, area.width, area.height);
        }
        Collections.sort(layers, new Comparator<GlueNode>() {
            @Override
            public int compare(GlueNode a, GlueNode b) {
                int marks = Boolean.compare(watermark(a), watermark(b));
                return marks != 0 ? marks : Integer.compare(a.zOrder, b.zOrder);
            }
        });
        for (GlueNode list : layers) {
            GlueNode layer = shown(list, frame);
            if (layer != null) {
                drawClip(canvas, layer, frame, width, height, false);
            }
        }
        canvas.dispose();
        return picture;
    }

    /**
     * The playlist's clip that covers frame, or null. A watermark covers every frame: the project
     * hands its still picture in with the picture's own length, none.
     */
    private static GlueNode shown(GlueNode list, int frame) {
        for (GlueNode clip : list.children) {
            int start = clip.playlistPosition();
            if (frame >= start && frame < start + clip.playLength() || filter(clip, WATERMARK) != null) {
                return clip;
            }
        }
        return null;
    }

    /** Whether the playlist holds the watermark, which goes over the other layers. */
    static boolean watermark(GlueNode list) {
        for (GlueNode clip : list.children) {
            if (filter(clip, WATERMARK) != null) {
                return true;
            }
        }
        return false;
    }

    /** The clip's last filter whose name starts with name, or null. */
    private static GlueNode filter(GlueNode clip, String name) {
        GlueNode found = null;
        for (GlueNode filter : clip.filters) {
            if (filter.uri.startsWith(name)) {
                found = filter;
            }
        }
        return found;
    }

    /** Time in the clip's source at the timeline's frame: from its in point, at its speed. */
    private static long sourceMs(GlueNode clip, int frame) {
        return GlueNode.ms(clip.in + (long) ((frame - clip.playlistPosition()) * clip.speed));
    }

    /**
     * Where source, turned by degrees, goes fitted into scale of width x height, centred: x, y,
     * width, height of the unturned picture.
     */
    private static int[] box(BufferedImage source, int width, int height, double scale, double degrees) {
        double sin = Math.abs(Math.sin(Math.toRadians(degrees)));
        double cos = Math.abs(Math.cos(Math.toRadians(degrees)));
        double fit = scale * Math.min(width / (source.getWidth() * cos + source.getHeight() * sin),
                height / (source.getWidth() * sin + source.getHeight() * cos));
        int w = (int) Math.round(source.getWidth() * fit);
        int h = (int) Math.round(source.getHeight() * fit);
        return new int[]{(width - w) / 2, (height - h) / 2, w, h};
    }

    /**
     * A clip drawn by its transform filter (movit.transform, or the face layers' movit.corner_pin):
     * transform_rect "x%/y%:s%xs%" is its centre and the share of the frame its picture spans,
     * fitted, and rotate_degree its clockwise turn; either may be keyframed ("frame=value;..."
     * from the clip's start, linear between keys). A main clip without one is fitted and centred,
     * and is fitted as turned (a photo turned a quarter fills the frame as an upright one does).
     * A watermark (movit.dynamic_watermark) is a quarter of the frame wide at its corner ("corner"
     * 11 top left, 21 top right, 12 bottom left, 22 bottom right). A corner pin whose name carries
     * its JSON ("movit.corner_pin:PATH", the template's face layer) lays the picture's corners on
     * that file's "leftTop", "rightTop" and "leftBottom" points ([x, y], shares of the frame).
     * Returns where it was drawn.
     */
    private static Rectangle drawClip(Graphics2D canvas, GlueNode clip, int frame, int width, int height, boolean main) {
        GlueNode transform = filter(clip, "movit.transform");
        transform = transform != null ? transform : filter(clip, "movit.corner_pin");
        GlueNode watermark = filter(clip, WATERMARK);
        BufferedImage source = decode(clip.uri, sourceMs(clip, frame));
        int at = frame - clip.playlistPosition();
        double[] rect = transform == null ? new double[0] : keyed(transform.props.get("transform_rect"), at);
        double degrees = share(transform, "rotate_degree", at);
        if (main && rect.length < 4) {
            rect = new double[]{50, 50, 100, 100};
        }
        double[] pins = transform == null ? new double[0] : pins(transform.uri);
        if (source == null || rect.length < 4 && watermark == null && pins.length < 6) {
            return null;
        }
        int[] box = box(source, width, height, watermark != null ? 0.25 : rect[2] / 100, main ? degrees : 0);
        double x = rect.length < 4 ? 0 : rect[0] / 100 * width;
        double y = rect.length < 4 ? 0 : rect[1] / 100 * height;
        if (watermark != null) {
            double[] corner = keyed(watermark.props.get("corner"), 0);
            int margin = box[3] / 4;
            x = corner.length > 0 && (int) corner[0] / 10 == 2 ? width - margin - box[2] / 2.0 : margin + box[2] / 2.0;
            y = corner.length > 0 && (int) corner[0] % 10 == 2 ? height - margin - box[3] / 2.0 : margin + box[3] / 2.0;
        }
        AffineTransform place = AffineTransform.getTranslateInstance(x, y);
        place.rotate(Math.toRadians(degrees));
        Rectangle picture = new Rectangle(-box[2] / 2, -box[3] / 2, box[2], box[3]);
        if (pins.length == 6) {
            place = new AffineTransform((pins[2] - pins[0]) * width / source.getWidth(), (pins[3] - pins[1]) * height / source.getWidth(),
                    (pins[4] - pins[0]) * width / source.getHeight(), (pins[5] - pins[1]) * height / source.getHeight(), pins[0] * width, pins[1] * height);
            picture = new Rectangle(source.getWidth(), source.getHeight());
        }
        // a picture-in-picture's crop: transform_clip_left/top/right/bottom times
        // transform_clip_width_origin/height_origin are the frame's shares cut off that side of its
        // picture, whose shown part is transform_clip_width x transform_clip_height
        Rectangle shown = picture;
        double across = share(transform, "transform_clip_width_origin", at);
        double down = share(transform, "transform_clip_height_origin", at);
        if (!main && pins.length < 6 && across > 0 && down > 0) {
            double left = share(transform, "transform_clip_left", at) * across;
            double right = share(transform, "transform_clip_right", at) * across;
            double top = share(transform, "transform_clip_top", at) * down;
            double bottom = share(transform, "transform_clip_bottom", at) * down;
            double wide = share(transform, "transform_clip_width", at) + left + right;
            double high = share(transform, "transform_clip_height", at) + top + bottom;
            int x0 = (int) Math.round(picture.width * left / wide);
            int y0 = (int) Math.round(picture.height * top / high);
            shown = new Rectangle(picture.x + x0, picture.y + y0, (int) Math.round(picture.width * (wide - left - right) / wide),
                    (int) Math.round(picture.height * (high - top - bottom) / high));
        }
        AffineTransform before = canvas.getTransform();
        java.awt.Shape clipBefore = canvas.getClip();
        canvas.transform(place);
        canvas.clip(shown);
        canvas.drawImage(source, picture.x, picture.y, picture.width, picture.height, null);
        canvas.setTransform(before);
        canvas.setClip(clipBefore);
        return place.createTransformedShape(shown).getBounds();
    }

    /** A value (a share, a turn) the transform filter keeps under name at frame, 0 without it. */
    private static double share(GlueNode transform, String name, int frame) {
        double[] value = transform == null ? new double[0] : keyed(transform.props.get(name), frame);
        return value.length > 0 ? value[0] : 0;
    }

    /** The corner pin's leftTop, rightTop and leftBottom points from the JSON its name carries, or none. */
    private static double[] pins(String uri) {
        int colon = uri.indexOf(':');
        File json = new File(uri.substring(colon + 1));
        if (colon < 0 || !json.isFile()) {
            return new double[0];
        }
        try {
            JSONObject corners = new JSONObject(new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8));
            double[] pins = new double[6];
            String[] names = {"leftTop", "rightTop", "leftBottom"};
            for (int i = 0; i < 6; i++) {
                pins[i] = corners.getJSONArray(names[i / 2]).getDouble(i % 2);
            }
            return pins;
        } catch (Exception e) {
            return new double[0];
        }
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
