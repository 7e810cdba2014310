package com.media.editor.Course;

import com.media.editor.util.FileUtil;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.cloud.config.DensityUtil;
import app.cloud.config.DigestUtil;
import app.cloud.config.NetworkUtil;
import base.util.AppContext;
import com.qihoo.livecloud.sdk.QHVCSdk;
import com.qihoo.livecloud.sdk.QHVCSdkConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers of the editor screens: dp conversion, drawables, bitmaps, files, checksums, permissions,
 * soft input and device facts.
 */
public final class Tools extends DensityUtil {

    /** Request code of {@link #requestPermissions}. */
    public static final int PERMISSION_REQUEST_CODE = 0x101;
    /** Devices with at least this much memory count as high-end. */
    private static final long HIGH_END_MEMORY = 4L * 1024 * 1024 * 1024;

    /** Set while a course (tutorial) is being followed in the editor. */
    public static boolean courseMode;

    private Tools() {
    }

    // ---- dp (dip2px, dp2px, dpToPx, dipToPx: DensityUtil's) ----

    public static int dpToPixels(Context context, float dp) {
        return dip2px(context, dp);
    }

    // ---- drawables ----

    public static GradientDrawable createShapeDrawable(int color, int radius) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setColor(color);
        d.setCornerRadius(radius);
        return d;
    }

    public static GradientDrawable createShapeDrawable(int color, int radius, int strokeWidth, int strokeColor) {
        GradientDrawable d = createShapeDrawable(color, radius);
        d.setStroke(strokeWidth, strokeColor);
        return d;
    }

    public static GradientDrawable createColorDrawable(int color, int radius) {
        return createShapeDrawable(color, radius);
    }

    public static GradientDrawable createRoundDrawable(int color, int radius) {
        return createShapeDrawable(color, radius);
    }

    public static GradientDrawable getRoundDrawable(int color, int radius) {
        return createShapeDrawable(color, radius);
    }

    public static GradientDrawable solidDrawable(int color, int radius) {
        return createShapeDrawable(color, radius);
    }

    public static GradientDrawable createStrokeDrawable(int color, int radius, int strokeWidth, int strokeColor) {
        return createShapeDrawable(color, radius, strokeWidth, strokeColor);
    }

    public static GradientDrawable createBorderDrawable(int color, int radius, int strokeWidth, int strokeColor) {
        return createShapeDrawable(color, radius, strokeWidth, strokeColor);
    }

    public static GradientDrawable strokeDrawable(int color, int radius, int strokeWidth, int strokeColor) {
        return createShapeDrawable(color, radius, strokeWidth, strokeColor);
    }

    public static Drawable getDrawable(Resources resources, int id) {
        return resources.getDrawable(id, null);
    }

    public static Drawable loadDrawable(Resources resources, int id) {
        return getDrawable(resources, id);
    }

    /** "#RRGGBB" (or "#AARRGGBB") to r, g, b in 0..1; black for an empty colour. */
    public static double[] colorToRgb(String color) {
        if (TextUtils.isEmpty(color)) {
            return new double[]{0, 0, 0};
        }
        int c = Color.parseColor(color);
        return new double[]{Color.red(c) / 255.0, Color.green(c) / 255.0, Color.blue(c) / 255.0};
    }

    public static int getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    // ---- bitmaps ----

    /** The decoded file, or null when it is missing or not an image. */
    public static Bitmap decodeBitmap(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap decodeBitmapFile(String path) {
        return decodeBitmap(path);
    }

    public static Bitmap getBitmapFromPath(String path) {
        return decodeBitmap(path);
    }

    public static Bitmap loadBitmap(String path) {
        return decodeBitmap(path);
    }

    /** A saved background bitmap is kept: nothing asks for it to be drawn again. */
    public static boolean shouldRecreateBitmap() {
        return false;
    }

    // ---- files and checksums ----

    /** Copies an asset to destPath; a failure is thrown as an unchecked exception. */
    public static void copyAssetFile(AssetManager assets, String assetName, String destPath) {
        try {
            FileUtil.copyStream(assets.open(assetName), new File(destPath));
        } catch (IOException e) {
            throw new IllegalStateException("copy of asset " + assetName + " failed", e);
        }
    }

    public static void copyAsset(AssetManager assets, String assetName, String destPath) {
        copyAssetFile(assets, assetName, destPath);
    }

    /** Hex MD5 of the stream's bytes (the stream is closed), or "" when it can't be read. */
    public static String md5OfStream(InputStream in) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            return DigestUtil.toHex(md.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        } finally {
            close(in);
        }
    }

    public static String md5OfFile(String path) {
        try {
            return md5OfStream(new FileInputStream(path));
        } catch (IOException e) {
            return "";
        }
    }

    public static String getFileMd5(File file) {
        return md5OfFile(file.getAbsolutePath());
    }

    public static String fileChecksum(String path) {
        return md5OfFile(path);
    }

    public static String streamChecksum(InputStream in) {
        return md5OfStream(in);
    }

    /** The file's text, or "" when it can't be read. */
    public static String readFile(String path) {
        return FileUtil.readFile(new File(path));
    }

    public static void writeToFile(File file, String text) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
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

    // ---- text ----

    public static String formatTime(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    public static boolean isAlphanumeric(String s) {
        return s != null && s.matches("[A-Za-z0-9]+");
    }

    /** A single-byte (Latin-1) character: counts half the width of a Chinese one. */
    public static boolean isHalfWidthChar(String s) {
        return s != null && s.matches("[\\x00-\\xff]+");
    }

    // ---- system ----

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isDebuggable(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebugBuild(Context context) {
        return isDebuggable(context);
    }

    public static boolean isDebugMode(Context context) {
        return isDebuggable(context);
    }

    public static boolean isDebugMode() {
        return isDebuggable(AppContext.get());
    }

    public static boolean isDebug() {
        return isDebugMode();
    }

    public static boolean isCourseMode() {
        return courseMode;
    }

    public static boolean isCourseEnabled(Context context) {
        return courseMode;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isConnected(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Shows why, then asks for the permissions (the context must be an activity to ask). */
    public static void requestPermissions(Context context, String message, String[] permissions) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, permissions, PERMISSION_REQUEST_CODE);
        }
    }

    public static boolean isHighEndDevice(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.totalMem >= HIGH_END_MEMORY;
    }

    /** A tall screen (18:9 or taller) that runs edge to edge. */
    public static boolean isFullScreenDevice() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        return shortSide > 0 && longSide / (float) shortSide >= 2.0f;
    }

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void removeOnGlobalLayoutListener(ViewTreeObserver observer,
                                                    ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (observer != null && observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(listener);
        }
    }

    public static void removeGlobalLayoutListener(ViewTreeObserver observer,
                                                  ViewTreeObserver.OnGlobalLayoutListener listener) {
        removeOnGlobalLayoutListener(observer, listener);
    }

    /** A context that can still show views: not null, and not a finishing or destroyed activity. */
    public static boolean checkContext(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            return !a.isFinishing() && !a.isDestroyed();
        }
        return true;
    }

    /** Gives the cloud player SDK a configuration when the application has not yet. */
    public static void initSdk(Context context) {
        if (QHVCSdk.getInstance().getConfig() == null) {
            QHVCSdk.getInstance().init(new QHVCSdkConfig.Builder(context.getApplicationContext()).build());
        }
    }

    /** Tools keeps no resources of a screen: nothing to release. */
    public static void releaseResources(Context context) {
    }
}
