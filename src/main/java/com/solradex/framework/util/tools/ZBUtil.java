package com.solradex.framework.util.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * the zb util
 */

public class ZBUtil {
    public static final String TAG = "ZBUtil";

    /**
     * get the mid and change it to md5 form.
     *
     * @param ctx the context.
     * @return the md5 form of mid.
     */
    public static String getMidMD5(Context ctx) {
        // getMid returns a constant, so this hash is the same on every call.
        return MD5Util.md5LowerCase(getMid(ctx));
    }

    /**
     * Get the PackageInfo for a package.
     *
     * @param ctx         a context
     * @param packageName the full name of the package
     * @return PackageInfo object containing info of the package, or null on error
     */
    public static PackageInfo getPackageInfo(Context ctx, String packageName) {
        // Flags 0 requests only the basic PackageInfo. Every failure, including an unknown package
        // or a null context, is logged and yields null.
        PackageInfo pkgInfo = null;

        try {
            PackageManager pm = ctx.getPackageManager();
            pkgInfo = pm.getPackageInfo(packageName, 0);
        } catch (Throwable t) {
            ZBLogUtil.e(TAG, "get pkg info error!", " pkg: ", packageName, " error: ", t);
        }

        return pkgInfo;
    }

    /**
     * Get the version code of a package.
     *
     * @param ctx         a context
     * @param packageName the full name of the package
     * @return the version code of the package, or -1 on error
     */
    public static int getVersionCode(Context ctx, String packageName) {
        // -1 stands for any failure, so callers must treat a negative result as unknown rather
        // than as a real version.
        int versionCode = -1;

        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pkgInfo = pm.getPackageInfo(packageName, 0);
            versionCode = pkgInfo.versionCode;
        } catch (Throwable t) {
            ZBLogUtil.e(TAG, "get version code for ", packageName,
                    " error: ", t);
        }

        return versionCode;
    }

    /***
     * get ctx apk version code
     * @param ctx
     * @return version code
     */
    public static int getVersionCode(Context ctx) {
        // ctx.getPackageName() runs outside the try, so a null context throws here instead of
        // yielding -1.
        return getVersionCode(ctx, ctx.getPackageName());
    }

    /**
     * Get the mid.
     *
     * @param ctx the context.
     * @return the mid, always empty.
     */
    public static String getMid(Context ctx) {
        return "";
    }
}
