package common.base.vue.export;

/**
 * Stand-in for the engine-side hook that FilterFrame tells the length of the playlist it set up
 * for LUT frame captures. The native engine is not here; the length is kept for whoever reads it.
 */
public class ExportCallback {
    public static volatile int lastLength = -1;

    public static void nativeRemoveFliterFrame(Integer length) {
        lastLength = length != null ? length : -1;
    }
}
