package com.media.editor.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * Count formatting of the feed (likes, comments), rounding, the thumbnail pool size, an installed-app check,
 * and the LUT byte hook.
 */
public final class utils {

    private utils() {
    }

    /** Counts from 10000 up are written in 万 (10^4) and from 10^8 in 亿, with one decimal ("1.5万"). */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        } else if (count < 100000000L) {
            return oneDecimal(count / 10000.0) + "万";
        }
        return oneDecimal(count / 100000000.0) + "亿";
    }

    /** The same for a count given as text; text that is not a number is returned as it is. */
    public static String formatCount(String count) {
        if (TextUtils.isEmpty(count)) {
            return "0";
        }
        try {
            return formatCount(Long.parseLong(count.trim()));
        } catch (NumberFormatException e) {
            return count;
        }
    }

    public static String formatCountText(String count) {
        return formatCount(count);
    }

    public static String formatNumber(long count) {
        return formatCount(count);
    }

    private static String oneDecimal(double v) {
        BigDecimal d = BigDecimal.valueOf(v).setScale(1, BigDecimal.ROUND_DOWN);
        String s = d.toPlainString();
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    public static double round(double value, int scale) {
        return round(value, scale, BigDecimal.ROUND_HALF_UP);
    }

    /** roundingMode is one of BigDecimal's ROUND_* constants. */
    public static double round(double value, int scale, int roundingMode) {
        return new BigDecimal(Double.toString(value)).setScale(scale, roundingMode).doubleValue();
    }

    /** One loader thread per core, at least two. */
    public static int getThreadPoolSize() {
        return Math.max(2, Runtime.getRuntime().availableProcessors());
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * LUT files are read through this hook. The LUTs this build ships are stored plain, so the bytes are
     * returned as they are (no decoding is done).
     */
    public static byte[] decrypt(String key, byte[] data) {
        return data;
    }

    public static byte[] decode(String key, byte[] data) {
        return decrypt(key, data);
    }
}
