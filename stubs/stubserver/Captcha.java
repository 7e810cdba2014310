package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Captcha image of the local server (stand-in for the passport's captcha): the digits drawn as
 * seven-segment shapes (no fonts needed) on a light background, as PNG.
 */
final class Captcha {
    /** Segments a..g of each digit as bits 0..6. */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    static byte[] png(String digits) {
        int w = 16 + digits.length() * 24;
        BufferedImage img = new BufferedImage(w, 40, BufferedImage.TYPE_INT_RGB);
        fill(img, 0, 0, w, 40, 0xF2F2E6);
        for (int k = 0; k < digits.length(); k++) {
            int bits = SEGMENTS[digits.charAt(k) - '0'];
            int x = 8 + k * 24;
            int y = 5 + (k % 2) * 2;
            int c = 0x203060;
            if ((bits & 1) != 0) fill(img, x, y, 16, 3, c);
            if ((bits & 2) != 0) fill(img, x + 13, y, 3, 15, c);
            if ((bits & 4) != 0) fill(img, x + 13, y + 14, 3, 15, c);
            if ((bits & 8) != 0) fill(img, x, y + 26, 16, 3, c);
            if ((bits & 16) != 0) fill(img, x, y + 14, 3, 15, c);
            if ((bits & 32) != 0) fill(img, x, y, 3, 15, c);
            if ((bits & 64) != 0) fill(img, x, y + 13, 16, 3, c);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void fill(BufferedImage img, int x, int y, int w, int h, int rgb) {
        for (int i = x; i < x + w && i < img.getWidth(); i++) {
            for (int j = y; j < y + h && j < img.getHeight(); j++) {
                img.setRGB(i, j, rgb);
            }
        }
    }
}
