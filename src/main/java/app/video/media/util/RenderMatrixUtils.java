package app.video.media.util;

/**
 * The callers' other names for {@link app.util.RenderMatrixUtils#computeMatrix}: scale factors that fit or
 * crop a (rotated) source frame into a target of another aspect ratio.
 */
public final class RenderMatrixUtils extends app.util.RenderMatrixUtils {

    private RenderMatrixUtils() {
    }

    public static float[] computeScale(int mode, int targetWidth, int targetHeight, int sourceWidth,
                                       int sourceHeight, int rotation) {
        return computeMatrix(mode, targetWidth, targetHeight, sourceWidth, sourceHeight, rotation);
    }

    public static float[] getScaleFactors(int mode, int targetWidth, int targetHeight, int sourceWidth,
                                          int sourceHeight, int rotation) {
        return computeMatrix(mode, targetWidth, targetHeight, sourceWidth, sourceHeight, rotation);
    }
}
