package base.log;

/**
 * Where CrashHandler writes its crash files: a folder of the external cache dir
 * (MediaApplication creates "crash" there).
 */
public class CrashConfig {
    public String dirName = "crash";

    public static CrashConfig getDefault() {
        return new CrashConfig();
    }
}
