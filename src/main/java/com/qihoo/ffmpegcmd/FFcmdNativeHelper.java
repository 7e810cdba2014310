/*
 * Wraps a native ffmpeg command handle and a native thumbnail manager behind JNI calls. Loading
 * the class loads both native libraries, and the constructor stores the handle from nativeInit in
 * mNativeFFcmd. setListener, isRunning, CmdExec and release check that handle first, so they do
 * nothing, or return -1, once release or finalize has zeroed it. CmdExec scans the argument array
 * for the values after -t and -i and passes them, with the whole array, to the native executor.
 * The thumbnail methods use a separate handle that createThumbnailManager returns, not
 * mNativeFFcmd.
 */
package com.qihoo.ffmpegcmd;

import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class FFcmdNativeHelper {
    /**
     * Zero means released, and every instance method that uses the handle checks for zero first.
     */
    public long mNativeFFcmd;
    public final static String TAG = "FFcmdNativeHelper";

    static {
        System.loadLibrary("qmeffmpeg");
        System.loadLibrary("ffmpegjni");
    }

    public FFcmdNativeHelper() {
        mNativeFFcmd = nativeInit();
    }

    public static native long nativeInit();

    // set the listener which get async status,need be set before CmdExec and used in async cmd status
    public void setListener(FFmpegListener l) {
        if (0 != mNativeFFcmd) {
            nativeSetListener(mNativeFFcmd, l);
        }
    }

    // you can query the state if it is running.
    public int isRunning() {
        if (0 != mNativeFFcmd) {
            return nativeIsRunning(mNativeFFcmd);
        }
        // -1 signals a released handle, and any other value comes from native code; QhFFmpeg
        // treats only 1 as busy.
        return -1;
    }

    // execute cmd. the duration after -t and the source after -i are passed along to the native side
    public void CmdExec(final String[] cmds) {
        // Locking on the class object serializes CmdExec across all instances, so QhFFmpeg's
        // helper and QhThumbnail's helper also wait on each other.
        synchronized (FFcmdNativeHelper.class) {
            if (0 != mNativeFFcmd) {
                float fDuration = 0;
                String strSrcFile = "";
                List<String> cmdList = Arrays.asList(cmds);
                // Only the first -t is read, and a -t in the last position makes cmds[position +
                // 1] throw ArrayIndexOutOfBoundsException.
                if (cmdList.contains("-t")) {
                    int position = cmdList.indexOf("-t");
                    String strDuration = cmds[position + 1];
                    // Seconds ("10", "2.5") and clock style ("00:00:10", "01:30.5") are parsed.
                    // Anything else leaves the duration at 0.
                    if (isNumeric(strDuration)) {
                        fDuration = Float.parseFloat(strDuration);
                    } else if (strDuration.matches("^(\\d+:){1,2}\\d+(\\.\\d+)?$")) {
                        // "01:30.5" splits into "01" and "30.5", giving 0 * 60 + 1 = 1 and then 1
                        // * 60 + 30.5 = 90.5 seconds.
                        fDuration = parseClockDuration(strDuration);
                    }
                    Log.d(TAG, "duration:" + fDuration);
                }
                if (cmdList.contains("-i")) {
                    int position = cmdList.indexOf("-i");
                    strSrcFile = cmds[position + 1];
                    Log.d(TAG, "uri:" + strSrcFile);
                }
                // The float duration widens to the native double parameter. With no -i the source
                // is an empty string, and with no -t, or one that cannot be parsed, the duration
                // is 0.
                nativeExecuteCmd(mNativeFFcmd, strSrcFile, fDuration, cmds);
            }
        }
    }

    public void release() {
        if (0 != mNativeFFcmd) {
            nativeRelease(mNativeFFcmd);
            // Zeroing the handle keeps a later finalize, or a second release, from freeing it
            // again.
            mNativeFFcmd = 0;
        }
    }

    public static native void nativeRelease(long nativeFFmpeg);

    @Override
    public void finalize() {
        if (0 != mNativeFFcmd) {
            nativeRelease(mNativeFFcmd);
            mNativeFFcmd = 0;
        }
    }

    public static native void nativeExecuteCmd(long nativeFFmpeg, String strSrcFile, double fDuration, String[] cmds);

    public static native void nativeSetListener(long nativeFFmpeg, FFmpegListener l);

    public static native int nativeIsRunning(long nativeFFmpeg);

    public long createThumbnailManager(int num) {
        return nativeCreateThumbnailManager(num);
    }

    public int getThumbnail(long thumbnail, List<Long> framelist, QhNativeFrameCallback callback) {
        // The native side takes a primitive long[], so the list is unboxed here, and a null
        // element throws NullPointerException.
        long[] frameAddress = new long[framelist.size()];
        for (int i = 0; i < framelist.size(); i++) {
            frameAddress[i] = framelist.get(i).longValue();
        }
        return nativeGetThumbnail(thumbnail, frameAddress, callback);
    }

    public static native long nativeCreateThumbnailManager(int num);

    public static native int nativeGetThumbnail(long thumbnail, long[] frames, QhNativeFrameCallback callback);

    public static native int nativeThumbnailManagerDestroy(long handle);

    /**
     * 直接用正则表达式匹配判断是否为数字
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*(\\.[\\d]+)?$");
        return pattern.matcher(str).matches();
    }

    private static float parseClockDuration(String str) {
        float seconds = 0;
        for (String part : str.split(":")) {
            seconds = seconds * 60 + Float.parseFloat(part);
        }
        return seconds;
    }

    /**
     * The handle must be one returned by createThumbnailManager, not mNativeFFcmd.
     */
    public int thumbnailManagerDestroy(long handle) {
        return nativeThumbnailManagerDestroy(handle);
    }

}
