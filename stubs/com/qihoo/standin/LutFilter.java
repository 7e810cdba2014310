// Stand-in for the native engine's LUT colour filter (movit.color_filter_small in libqmeengine, not served); see the class comment.
package com.qihoo.standin;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the engine's LUT colour filter ("movit.color_filter_small"): its lut_map file is a
 * lookup picture of an n x n x n colour cube, n tiles of n x n laid out in rows (blue picks the
 * tile, red the column and green the row in it: 512 x 512 for n = 64), read with ImageIO. Each
 * pixel of the frame is looked up (trilinear between the cube's entries) and mixed with its own
 * colour by the filter's intensity; "disable" 1 leaves the frame as it is.
 */
final class LutFilter {
    private static final String NAME = "movit.color_filter_small";
    /** Looked-up colours by 6-bit red, green and blue, per LUT file. */
    private static final Map<String, int[]> tables = new LinkedHashMap<String, int[]>(4, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, int[]> eldest) {
            return size() > 4;
        }
    };

    private LutFilter() {
    }

    /** The clip's LUT filters applied in place to the area x, y, width x height of picture, where the clip is drawn. */
    static void apply(GlueNode clip, BufferedImage picture, int x, int y, int width, int height) {
        for (GlueNode filter : clip.filters) {
            if (width <= 0 || height <= 0 || !NAME.equals(filter.uri) || "1".equals(filter.props.get("disable"))) {
                continue;
            }
            int[] table = table(filter.props.get("lut_map"));
            if (table == null) {
                continue;
            }
            double intensity = number(filter.props.get("intensity"), 1);
            int[] pixels = picture.getRGB(x, y, width, height, null, 0, width);
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                int lut = table[(p >> 18 & 0x3f) << 12 | (p >> 10 & 0x3f) << 6 | (p >> 2 & 0x3f)];
                pixels[i] = mix(p >> 16 & 0xff, lut >> 16 & 0xff, intensity) << 16
                        | mix(p >> 8 & 0xff, lut >> 8 & 0xff, intensity) << 8 | mix(p & 0xff, lut & 0xff, intensity);
            }
            picture.setRGB(x, y, width, height, pixels, 0, width);
        }
    }

    private static int mix(int from, int to, double amount) {
        return (int) Math.max(0, Math.min(255, Math.round(from + (to - from) * amount)));
    }

    private static double number(String value, double otherwise) {
        try {
            return Double.parseDouble(value);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** The LUT file's cube looked up at every 6-bit colour, or null when it is not a lookup picture. */
    private static int[] table(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        synchronized (tables) {
            if (tables.containsKey(path)) {
                return tables.get(path);
            }
        }
        int[] table = null;
        try {
            BufferedImage lut = ImageIO.read(new File(path));
            int n = lut == null ? 0 : (int) Math.round(Math.cbrt((double) lut.getWidth() * lut.getHeight()));
            if (n > 1 && n * n * n == lut.getWidth() * lut.getHeight() && lut.getWidth() % n == 0) {
                table = new int[64 * 64 * 64];
                for (int i = 0; i < table.length; i++) {
                    table[i] = lookup(lut, n, (i >> 12) * (n - 1) / 63.0, (i >> 6 & 0x3f) * (n - 1) / 63.0, (i & 0x3f) * (n - 1) / 63.0);
                }
            }
        } catch (Exception e) {
            table = null;
        }
        synchronized (tables) {
            tables.put(path, table);
        }
        return table;
    }

    /** The cube's colour at red, green, blue in 0..n-1, trilinear between its entries. */
    private static int lookup(BufferedImage lut, int n, double red, double green, double blue) {
        int r0 = (int) red;
        int g0 = (int) green;
        int b0 = (int) blue;
        int r1 = Math.min(r0 + 1, n - 1);
        int g1 = Math.min(g0 + 1, n - 1);
        int b1 = Math.min(b0 + 1, n - 1);
        double[] colour = new double[3];
        int tiles = lut.getWidth() / n;
        for (int corner = 0; corner < 8; corner++) {
            boolean r = (corner & 1) != 0;
            boolean g = (corner & 2) != 0;
            boolean b = (corner & 4) != 0;
            double weight = (r ? red - r0 : 1 - (red - r0)) * (g ? green - g0 : 1 - (green - g0)) * (b ? blue - b0 : 1 - (blue - b0));
            int tile = b ? b1 : b0;
            int p = lut.getRGB(tile % tiles * n + (r ? r1 : r0), tile / tiles * n + (g ? g1 : g0));
            colour[0] += weight * (p >> 16 & 0xff);
            colour[1] += weight * (p >> 8 & 0xff);
            colour[2] += weight * (p & 0xff);
        }
        return (int) Math.round(colour[0]) << 16 | (int) Math.round(colour[1]) << 8 | (int) Math.round(colour[2]);
    }
}
