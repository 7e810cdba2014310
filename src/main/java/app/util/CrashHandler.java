/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps the handler
 * that was there before. On an uncaught throwable it runs handleException, which in debug builds
 * reports a fixed crash stat through StatsReporter. It then passes the same thread and throwable
 * to the kept handler, so the earlier crash behavior still runs. collectDeviceInfo fills
 * deviceInfo from the context given to init, and saveCrashInfo writes those entries plus the stack
 * trace to a log file under the external crash directory.
 */
package app.util;

import base.util.StatsReporter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import app.config.DebugConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 程序奔溃异常的处理
 */
public class CrashHandler implements UncaughtExceptionHandler {

    /**
     * Passed to StatsReporter.report together with remoteExceptionKey, and only in debug builds.
     */
    public static final String crashInfoKey = "crash_info";

    public static final String remoteExceptionKey = "RemoteServiceException";

    //系统默认的UncaughtException处理类
    public UncaughtExceptionHandler defaultHandler;
    //CrashHandler实例
    @SuppressLint("StaticFieldLeak")
    public static CrashHandler instance;
    //程序的Context对象
    public Context context;
    //用来存储设备信息和异常信息
    public Map<String, String> deviceInfo = new HashMap<>();

    /**
     * Creates the shared instance on the first call, checking again under the class lock so that
     * concurrent first calls create only one.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    synchronized (CrashHandler.class) {
                        instance = new CrashHandler();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     *
     */
    public void init(Context content) {
        // The current default handler is captured before this one replaces it, so
        // uncaughtException can delegate to it; calling init a second time would store this
        // handler as its own delegate.
        context = content;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The return value is ignored and delegation always follows; with no earlier handler, the
        // exception is only reported.
        handleException(ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Returns false on every path; only fixed key strings are reported, never the contents of the
     * throwable.
     */
    private boolean handleException(Throwable ex) {

        if (ex == null) {
            return false;
        }

        if (DebugConfig.debug()) {
            StatsReporter.report(crashInfoKey, remoteExceptionKey, true);
        }

        return false;
    }

    /**
     * 收集设备信息
     */
    private void collectDeviceInfo() {

        // Version and Build fields share one try, so a NameNotFoundException skips both.
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing versionName is stored as the text null, so this entry is never a null
                // value.
                String versionName = TextUtils.isEmpty(pi.versionName) ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }

            //使用反射获得系统信息
            Field[] fields = Build.class.getFields();
            if (fields != null && fields.length > 0) {
                for (Field field : fields) {
                    field.setAccessible(true);
                    try {
                        deviceInfo.put(field.getName(), field.get(null).toString());
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存错误信息到文件中
     *
     * @param ex Throwable
     *
     */
    private void saveCrashInfo(Throwable ex) {
        StringBuilder stringBuffer = new StringBuilder();
        // Device entries come first as key=value lines in HashMap iteration order, followed by the
        // stack trace text.
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            stringBuffer.append(key).append("=").append(value).append("\n");
        }

        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // Walks the cause chain until getCause returns null, printing each cause in turn.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        stringBuffer.append(result);

        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        // The millisecond suffix keeps two logs written within the same second from sharing a
        // name.
        String fileName = "crash-" + time + "-" + System.currentTimeMillis() + ".log";

        // Nothing is written unless external storage is mounted; write errors are printed, and the
        // stream is closed in finally.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().getPath() + "/crash/";

            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(path + fileName);
                fos.write(stringBuffer.toString().getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
