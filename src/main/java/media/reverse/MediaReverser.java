/*
 * Declares a log tag and a static reversal entry point taking input and output paths and an audio
 * flag.
 */
package media.reverse;

public class MediaReverser {

    public static final String TAG = "MediaReverser";

    public static void reverseMedia(String inputPath, String outputPath, boolean isReverseAudio) {
    }
}
