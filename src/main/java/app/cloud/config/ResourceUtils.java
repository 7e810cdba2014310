package app.cloud.config;

import android.content.Context;

import base.util.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Strings and assets of the application, read through the application context.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    private static Context context() {
        return AppContext.get();
    }

    public static String getString(int resId) {
        return context().getString(resId);
    }

    /** The text of an asset file, or "" when it can't be read. */
    public static String readAssetText(String assetName) {
        InputStream in = null;
        try {
            in = context().getAssets().open(assetName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            close(in);
        }
    }

    public static String readAsset(String assetName) {
        return readAssetText(assetName);
    }

    public static String readAssetFile(String assetName) {
        return readAssetText(assetName);
    }

    /** Copies an asset to destPath (parent folders are made); false when the asset can't be copied. */
    public static boolean copyFile(String assetName, String destPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context().getAssets().open(assetName);
            File dest = new File(destPath);
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
