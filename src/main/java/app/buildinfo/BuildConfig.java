package app.buildinfo;

/**
 * 构建配置类，包含应用构建信息
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;

    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.qihoo.qmeengine";

    /** Package name of the application. */
    public static final String PACKAGE_NAME = "com.qihoo.qmeengine";

    /** Build type. */
    public static final String BUILD_TYPE = "release";

    /** Flavor. */
    public static final String FLAVOR = "";

    /**
     * Version code of the application.
     */
    public static final int VERSION_CODE = 1277;

    /** Version name of the application. */
    public static final String VERSION_NAME = "4.2.6.1000";
}
