/*
 * Static helpers shared across the app: display measurements, number, time and file-size
 * formatting, network and storage checks, soft keyboard control, touch hit-testing and permission
 * checks. Several values (display metrics, screen width, status bar height, cover height) are
 * computed on first use and kept in public static fields. Later calls return that first result
 * even if the configuration changes, and any caller may overwrite the fields. Helpers that take no
 * Context read one from AppContext.getContext(). Few methods call each other: getCacheSize uses
 * isExternalStorageMounted, and dpToPx(float) uses getDisplayMetrics.
 */
package app.util;

import app.cloud.config.ToastUtils;
import base.util.AppContext;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.peldavo.gids.baselibs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommonUtils {

    /**
     * Filled lazily by getDisplayMetrics; while it is null, the next call reads the application
     * resources' metrics.
     */
    public static DisplayMetrics displayMetricsCache = null;

    /**
     * Cached by getScreenWidth; 0 means not yet measured.
     */
    public static int screenWidth = 0;
    /**
     * Cached by getStatusBarHeight; 0 means not yet resolved, so a lookup that finds no resource
     * is retried on every call.
     */
    public static int statusBarHeight = 0;
    /**
     * Returns the application Resources' metrics, fetched on the first call and reused after that,
     * including by dpToPx(float).
     */
    public static DisplayMetrics getDisplayMetrics() {
        if (null == displayMetricsCache) {
            Resources resources = AppContext.getContext().getResources();
            displayMetricsCache = resources.getDisplayMetrics();
        }
        return displayMetricsCache;
    }

    /**
     * 秒数格式化为 时:分:秒，不足一小时为 分:秒
     *
     * @param duration 秒
     */
    public static String formatDuration(int duration) {
        // Example: 3725 seconds gives seconds 05, minutes 02 (62 % 60) and hours 01, so the result
        // is 01:02:05; 125 seconds gives 02:05 because the hour part is 0.
        String seconds = String.format("%02d", duration % 60);
        String minutes = String.format("%02d", (duration / 60) % 60);
        // Hours are not reduced modulo 24, so 90000 seconds prints 25:00:00.
        String hours = String.format("%02d", duration / 3600);
        return duration / 3600 > 0 ?
                hours + ":" + minutes + ":" + seconds : minutes + ":" + seconds;
    }

    /**
     * Cached 16:9 height derived from the display width; 0 means not yet computed.
     */
    public static int coverHeight = 0;
    public static int getCoverHeight(Context context) {
        if (coverHeight > 0) {
            return coverHeight;
        }
        // The multiply comes before the integer divide so no precision is lost early; a 1080 px
        // wide screen gives 1080*9/16 = 607. The assignment caches the value, so later calls
        // ignore their Context.
        return coverHeight = context.getResources().getDisplayMetrics().widthPixels * 9 / 16;
    }

    /**
     * 判断网络是否可用
     *
     * @param context Context
     * @return 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // Every failure path, including exceptions from the system service, reports the network as
        // unavailable rather than throwing.
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr == null) {
                return false;
            }
            NetworkInfo[] infos = null;
            try {
                // If this throws, infos stays null and the next check returns false.
                infos = connMgr.getAllNetworkInfo();
            } catch (Exception e) {
            }
            if (infos == null) {
                return false;
            }

            // Returns true on the first listed network that reports connected; null entries are
            // skipped.
            for (NetworkInfo ni : infos) {
                if (ni == null) {
                    continue;
                }
                if (ni.isConnected()) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * 距目标时间（秒级时间戳）的剩余时间，拆分为 天-时-分-秒
     */
    public static List<String> splitRemainingTime(long remainingSeconds) {
        // The argument is an absolute target in epoch seconds; subtracting the current epoch
        // second turns it into the seconds left.
        remainingSeconds -= System.currentTimeMillis() / 1000;
        // The list always holds four entries in the order days, hours, minutes, seconds, so each
        // early return still yields four values.
        List<String> result = new ArrayList<String>();

        for (int i = 0; i < 4; i++) {
            result.add("0");
        }

        // A target at or before now leaves all four entries as 0.
        if (remainingSeconds <= 0) {
            return result;
        }

        int remainder = (int)(remainingSeconds % 60);
        result.set(3, String.valueOf(remainder));

        // Each division moves up to the next larger unit; once the value reaches zero, the larger
        // fields keep their 0.
        remainingSeconds /= 60;
        if (remainingSeconds <= 0) {
            return result;
        }
        remainder = (int)(remainingSeconds % 60);
        result.set(2, String.valueOf(remainder));

        remainingSeconds /= 60;
        if (remainingSeconds <= 0) {
            return result;
        }

        // Example: 90061 seconds left gives seconds 1, then 1501 minutes gives minutes 1, then 25
        // hours gives hours 1 and days 1, i.e. [1, 1, 1, 1].
        remainder = (int) remainingSeconds % 24;
        result.set(1, String.valueOf(remainder));

        result.set(0, String.valueOf(remainingSeconds / 24));
        return result;
    }

    /**
     * wifi是否连接,仅wifi
     *
     * @param context Context
     * @return wifi是否连接
     */
    public static boolean isWifiConnected(Context context) {
        // The service is looked up on the application context and only the Wi-Fi network type is
        // checked; an exception from the lookup yields false.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = null;
        try {
            ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        } catch (Exception e) {
        }
        return null != ni && ni.isConnected();
    }

    /**
     * 转换dp为px值
     */
    public static int dpToPx(Context c, float dp) {
        // applyDimension scales by density and the cast truncates, so 10 dp at density 2.75 gives
        // 27.5 and then 27; the dpToPx(float) overload rounds instead.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, c.getResources().getDisplayMetrics());
    }

    /**
     * 14690 -> 14.69K
     * 数量格式化为 K/M/B，带小数
     */
    public static String formatCount(long count) {
        // Counts up to and including 1000 print unchanged. Larger values are divided as float and
        // printed with Float.toString, so 1001 gives 1.001K, 14690 gives 14.69K and 1500000 gives
        // 1.5M.
        float f_count = count;

        if (count <= 1000) {
            return String.valueOf(count);
        } else if (count < 1000000) {
            f_count = (f_count) / 1000;
            return f_count + "K";
        } else if (count < 1000000000) {
            f_count = (f_count) / 1000000;
            return f_count + "M";
        } else {
            f_count = (f_count) / 1000000000;
            return f_count + "B";
        }
    }

    /**
     * 文件大小格式化
     *
     * @param fileS 文件大小
     * @return 格式化结果
     */
    public static String formatFileSize(long fileS) {
        // Up to 1024 bytes prints bytes. Up to 10 KB prints whole kilobytes by integer division,
        // so 5000 gives 4KB. Anything larger prints megabytes with two decimals, so 20000 bytes
        // gives 0.02M.
        StringBuilder fileName = new StringBuilder();
        if (fileS <= 1024) {
            fileName.append(fileS).append("B");
        } else if (fileS <= 1024 * 10) {
            fileName.append(fileS / 1024).append("KB");
        } else {
            float size = 1.0f * fileS / (1024 * 1024);
            String showUnit = "M";

            // Above 900 MB the unit switches to gigabytes: 950 MB prints 0.93G and 2048 MB prints
            // 2.00G.
            if (size > 900) {
                size = 1.0f * size / 1024;
                showUnit = "G";
            }

            String showSize;
            if (size < 1) {
                // String.format uses the default locale, so the decimal separator follows the
                // device setting.
                showSize = String.format("%.2f", size);
            } else if (size < 10) {
                showSize = String.format("%.2f", size);
            } else if (size < 100) {
                showSize = String.format("%.2f", size);
            } else {
                showSize = String.format("%.2f", size);
            }
            fileName.append(showSize).append(showUnit);
        }
        return fileName.toString();
    }

    public static int dpToPx(float dp) {
        DisplayMetrics metrics = getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which becomes 28.
        return (int) (dp * metrics.density + 0.5f);
    }

    /**
     * 获取颜色
     */
    @ColorInt
    public static int getColor(@NonNull Resources resources, @ColorRes int id) {
        // Resolves the color through Resources alone, with no theme applied.
        return resources.getColor(id);
    }

    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // On the main thread the runnable runs inline and finishes before this returns; otherwise
        // it is queued on the main looper and runs later.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            new android.os.Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    @SuppressWarnings("deprecation")
    public static Drawable getDrawable(Resources resources, int id) {
        // From API 22 the overload with an explicit null theme is used; older levels use the
        // single-argument form.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return resources.getDrawable(id);
        } else {
            return resources.getDrawable(id, null);
        }
    }

    //格式化人数 10000 --> 10,000
    public static String formatWithCommas(int input){
        int yushu = 0;
        StringBuilder sBuilder = new StringBuilder();
        int count = 0;
        // Zero and negative values skip grouping and print plainly, so -12000 stays -12000.
        if (input <= 0) {
            return String.valueOf(input);
        }
        // Digits are prepended from the least significant end, and a comma goes in after every
        // third digit only while digits remain. So 10000 gives 10,000 and 100000 gives 100,000,
        // with no leading comma.
        while (input > 0){
            count ++;
            yushu = input % 10;
            sBuilder.insert(0,String.valueOf(yushu));
            input = input / 10;
            if(count % 3 == 0 && input > 0){
                sBuilder.insert(0,",");
            }
        }
        return sBuilder.toString();
    }

    public static int getScreenWidth(@NonNull Context ctx) {
        // Measured once from the default display and then reused, so a rotation after the first
        // call does not change the result.
        if (screenWidth == 0) {
            WindowManager wm = (WindowManager) (ctx.getSystemService(Context.WINDOW_SERVICE));
            Display display = wm.getDefaultDisplay();
            screenWidth = display.getWidth();
        }
        return screenWidth;
    }



    /**
     * 1553 -> 1K
     * 不显示小数点，不四舍五入
     */
    public static String formatCountTruncated(long count) {

        // Integer division truncates instead of rounding: 1553 gives 1K, 999999 gives 999K and
        // 1999999 gives 1M, while 1000 itself prints as 1000.
        if (count <= 1000) {
            return String.valueOf(count);
        } else if (count < 1000000) {
            return String.valueOf(count / 1000) + "K";
        } else if (count < 1000000000) {
            return String.valueOf(count / 1000000) + "M";
        } else {
            return String.valueOf(count / 1000000000) + "B";
        }
    }

    /*显示键盘*/
    public static void showSoftInput() {
        // Uses the application context; toggleSoftInput switches the keyboard between states
        // rather than only showing it.
        Context ctx = AppContext.getContext();
        if (ctx == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.RESULT_SHOWN);
    }
    /*判断activity/返回是否finish */
    public static boolean isActivityDestroyed(Context mContext){
        // A null context counts as destroyed; a context that is not an Activity is never treated
        // as destroyed.
        if(mContext == null){
            return true;
        }
        if(mContext instanceof Activity){
            if(((Activity) mContext).isFinishing() ){
                return true;
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) mContext).isDestroyed()){
                return true;
            }
            return false;
        }

        return false;
    }

    public static void removeGlobalLayoutListener(ViewTreeObserver viewTreeObserver, ViewTreeObserver.OnGlobalLayoutListener l) {
        // Below API 16 the older method name is used to remove the listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            viewTreeObserver.removeGlobalOnLayoutListener(l);
        } else {
            viewTreeObserver.removeOnGlobalLayoutListener(l);
        }
    }

    public static int getStatusBarHeight(Context con) {
        // A height of 0, which a missing resource produces, is not treated as cached, so the
        // lookup runs again on the next call.
        if (0 != statusBarHeight) {
            return statusBarHeight;
        }

        // Reads the platform dimension by name; getIdentifier returns 0 when it is not found,
        // which leaves the height at 0.
        int resourceId = con.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = con.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 当前外部存储器是否已挂载
     *
     * @return 外部存储器是否已挂载
     */
    public static boolean isExternalStorageMounted() {
        String state = android.os.Environment.getExternalStorageState();
        if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public static String formatMinutesSeconds(int seconds) {
        // Zero or negative input gives 00:00; minutes are not capped, so 3725 seconds gives 62:05.
        if (seconds <= 0) {
            return "00:00";
        }

        int minutes = seconds / 60;
        int second = seconds % 60;

        return String.format("%02d:%02d", minutes, second);
    }

    /**
     * 获取缓存大小
     *
     * @return 缓存大小
     */
    public static long getCacheSize() {
        long cleanFileSize = 0;
        // Only the FileUtils external storage path is measured, and only while external storage is
        // mounted; otherwise the size is 0.
        if (isExternalStorageMounted()) {
            String externalDir = FileUtils.getExternalStoragePath();
            File externalCacheDir = new File(externalDir);
            cleanFileSize += FileUtils.getDirectorySize(externalCacheDir);
        }

        return cleanFileSize;
    }

    public static String formatDateTime(Context context, long time) {
        // time is in epoch seconds and is converted to milliseconds; the abbreviated date and time
        // text is upper-cased in the default locale.
        return android.text.format.DateUtils.formatDateTime(context, time * 1000, android.text.format.DateUtils.FORMAT_ABBREV_ALL | android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_SHOW_TIME).toUpperCase();
    }

    /**
     * 判断触摸点是否在 view 区域之外
     */
    public static boolean isTouchOutside(View viewContainer, MotionEvent ev) {

        // Compares ev.getX/getY with the container's window-relative bounds using strict
        // inequalities, so a point on any edge counts as outside. A null container counts as not
        // outside.
        if (viewContainer != null) {
            int[] location = new int[]{0, 0};
            viewContainer.getLocationInWindow(location);
            int x = location[0];
            int y = location[1];
            int bottom = y + viewContainer.getHeight();
            int right = x + viewContainer.getWidth();

            return !(ev.getX() > x && ev.getX() < right && ev.getY() > y && ev.getY() < bottom);
        }
        return false;
    }

    /**
     * 秒级时间戳格式化为 xx前
     */
    public static String formatTimeAgo(long time) {
        // time is an epoch-second timestamp. The difference is reduced step by step through
        // minutes, hours, days, 30-day months and 12-month years, each by integer division.
        // Example: 277200 seconds ago gives 4620 minutes, 77 hours and then 3 days, so 3天前. A
        // future timestamp gives a negative difference and takes the first branch.
        time = (System.currentTimeMillis() / 1000) - time;
        if (time < 60) {
            return "刚刚";
        }

        time /= 60;
        if (time < 60) {
            return String.valueOf(time) + "分钟前";
        }

        time /= 60;
        if (time < 24) {
            return String.valueOf(time) + "小时前";
        }

        time /= 24;
        if (time < 30) {
            return String.valueOf(time) + "天前";
        }

        time /= 30;
        if (time < 12) {
            return String.valueOf(time) + "月前";
        }

        return String.valueOf(time / 12) + "年前";
    }

    public static boolean isPortrait(Activity activity) {
        // A null activity or a missing WindowManager defaults to portrait; a display with equal
        // sides counts as landscape.
        if (activity == null) {
            return true;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = activity.getWindowManager();
        if (null == windowManager) {
            return true;
        }
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels > metrics.widthPixels;
    }

    /**
     * 判断一个应用是否已经安装
     *
     * @param context     应用运行的上下文
     * @param packageName 应用包名
     * @return true，如果改应用已经安装。否则，返回false。
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        boolean installed = false;
        // A NameNotFoundException or any other RuntimeException leaves installed false, so lookup
        // failures read as not installed.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 512);

            if (info != null) {
                installed = true;
            } else {
                installed = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        } catch (RuntimeException e) {
        }
        return installed;
    }

    public static String getSystemProperty(String key) {
        String retVal = null;

        try {
            // android.os.SystemProperties is a hidden platform class, so it is reached through
            // ReflectUtils by class and method name; any failure or non-String result returns
            // null.
            Object result = ReflectUtils.callStaticMethod("android.os.SystemProperties", "get",
                    new Class<?>[]{String.class},
                    new Object[]{key});
            if (null != result && result instanceof String) {
                retVal = (String) result;
            }

        } catch (Exception e) {

        }

        return retVal;
    }

    // add for TextView.setText()
    public static void setTextIfNotEmpty(TextView textview, String str) {
        // A null or empty string leaves the current text in place rather than clearing the view.
        if (null == textview || TextUtils.isEmpty(str)) {
            return;
        }

        textview.setText(str);
    }

    public static void setTextIfNotZero(TextView textview, int strID) {
        // 0 is never a valid resource id, so it means no text and the view is left unchanged.
        if (null == textview || strID == 0) {
            return;
        }
        textview.setText(strID);
    }

    public static void hideSoftInput(IBinder token) {
        Context ctx = AppContext.getContext();
        if (null == token) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (null == imm) {
            return;
        }
        // HIDE_NOT_ALWAYS does not hide a keyboard that was opened with the forced flag.
        imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏键盘
     */
    public static void hideSoftInput(View view) {
        Context ctx = AppContext.getContext();
        if (null == view || null == ctx) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Flag 0 puts no condition on hiding, unlike HIDE_NOT_ALWAYS in the IBinder overload.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 是否是手机点击区域
     */
    public static boolean isTouchInside(View viewContainer, MotionEvent ev) {

        if (null == viewContainer) return false;

        int[] location = new int[]{0, 0};
        viewContainer.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        int bottom = y + viewContainer.getHeight();
        int right = x + viewContainer.getWidth();

        Rect rect = new Rect(x, y, right, bottom);
        // Unlike isTouchOutside, this takes raw screen coordinates and uses Rect.contains, which
        // includes the left and top edges but excludes the right and bottom edges.
        return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    public static void showSaveResultToast(Context context, boolean success) {
        if (null == context) {
            return;
        }
        ToastUtils.showToast(context, success ? R.string.save_media_sucess : R.string.save_media_faild);
    }

    public static boolean hasPermission(Context context, String sysPermission, String appOP) {
        // Below API 23 only the permission grant is checked. From API 23 the permission must be
        // granted and the app-op named by appOP must be MODE_ALLOWED for this uid and package; any
        // other mode returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(context, sysPermission)
                    == PackageManager.PERMISSION_GRANTED;
        }
        if (ContextCompat.checkSelfPermission(context, sysPermission)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOp(appOP, android.os.Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }


}
