package app.util;

/**
 * Scale factors (x, y) that map a source frame onto an output quad of another aspect ratio.
 * Mode 1 crops (the frame fills the output), any other mode fits (the whole frame shows). A
 * rotation of 90 or 270 degrees swaps the source's sides first.
 */
public class RenderMatrixUtils {

    public static float[] computeMatrix(int mode, int outWidth, int outHeight, int srcWidth, int srcHeight, int rotation) {
        if (rotation % 180 != 0) {
            int t = srcWidth;
            srcWidth = srcHeight;
            srcHeight = t;
        }
        if (outWidth <= 0 || outHeight <= 0 || srcWidth <= 0 || srcHeight <= 0) {
            return new float[]{1f, 1f};
        }
        float src = (float) srcWidth / srcHeight;
        float out = (float) outWidth / outHeight;
        boolean wider = src > out;
        if (mode == 1 ? wider : !wider) {
            return new float[]{src / out, 1f};
        }
        return new float[]{1f, out / src};
    }
}
