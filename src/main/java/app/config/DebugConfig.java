package app.config;

/**
 * Debug switch of the build: on only in a debug build (AppConfig.DEBUG).
 */
public class DebugConfig {

    public static boolean debug() {
        return AppConfig.DEBUG;
    }
}
