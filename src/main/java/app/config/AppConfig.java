/*
 * Holds compile-time constants for the build: debug and logging switches, app identity and
 * version, the service base address, the default language code and the distribution channel.
 */
package app.config;

/**
 * Being static final literals, these values are copied into the code that reads them, so changing
 * one requires recompiling its callers.
 */
public final class AppConfig {

    // Build type
    public static final boolean DEBUG = false;
    
    // Application
    public static final String APPLICATION_ID = "com.ixtedex.master";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 5;
    public static final String VERSION_NAME = "1.0.5";
    
    // API
    public static final String BASE_URL = "https://api.service.example/";
    
    // Logging
    public static final boolean LOG_ENABLED = false;
    
    // Default language
    public static final String DEFAULT_LANGUAGE = "en";
    
    // Channel
    public static final String CHANNEL = "google_play";
}
