/*
 * Builds and creates on first use the plugin directory under the app's files folder, one level per
 * ABI and one per tag, where the tag depends on whether the default plugin is installed.
 */
package net.renrira.videocloud.localserver;

import android.content.Context;
import android.os.Build;

import java.io.File;

import net.renrira.videocloud.LocalServerPlugin;

public class SslHelper {
    public static String getPluginDir(Context context) {
        // With the default plugin installed this gives <filesDir>/plugin/armeabi-v7a/ssl/, ending
        // with a separator so a file name can be appended directly.
        String pluginDir = context.getFilesDir().getAbsolutePath() + File.separator + "plugin" + File.separator + getCurrentAbi() + File.separator + getPluginTag() + File.separator;
        File dir = new File(pluginDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return pluginDir;
    }

    public static String getPluginTag() {
        return LocalServerPlugin.getInstance().isDefaultPluginInstalled() ? "ssl" : "localserver";
    }

    public static boolean isX86() {
        String cpuAbi = Build.CPU_ABI;
        return (cpuAbi != null && cpuAbi.toLowerCase().contains("x86"));
    }

    /**
     * Supplies the ABI path segment as a fixed value.
     */
    public static String getCurrentAbi() {
        return "armeabi-v7a";
    }
}
