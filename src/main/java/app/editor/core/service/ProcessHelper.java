package app.editor.core.service;

/**
 * Process-wide package name and region flag, set first thing in MediaApplication.onCreate.
 */
public class ProcessHelper {
    private static String packageName;
    private static boolean overseas;

    public static void setPackageName(String name) {
        packageName = name;
    }

    public static void setOverseas(boolean value) {
        overseas = value;
    }
}
