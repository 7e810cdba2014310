package app.config2;

/**
 * Values the application sets at start: cacheDir holds this install's device id (m2), tempDir the channel.
 */
public final class AppConstants {

    public static String cacheDir = "";
    public static String tempDir = "";

    private AppConstants() {
    }
}
