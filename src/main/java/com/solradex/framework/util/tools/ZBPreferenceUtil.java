/*
 * Reads and writes long and String values in a named SharedPreferences file opened in private
 * mode, one static call per operation. Each write opens a fresh editor through
 * getCustomFilePreferences, applies one change and commits it synchronously. Each read returns the
 * caller's default when the key is absent.
 */
package com.solradex.framework.util.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class ZBPreferenceUtil {
    public static final String TAG = "ZBPreferenceUtil";

    /**
     * 获取SharedPreferences
     *
     * @param context
     */
    public static SharedPreferences getCustomFilePreferences(Context context, String custom_pref_file) {
        // MODE_PRIVATE limits the file to this app, and the same name always resolves to the same
        // file, so later reads see earlier commits.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                custom_pref_file,
                Context.MODE_PRIVATE);

        return sharedPreferences;
    }

    /**
     * 清空当前存储文件中的偏好设置
     *
     * @param context
     */
    public static void clearFileAllPreference(Context context, String custom_pref_file) {
        SharedPreferences.Editor editor = getCustomFilePreferences(context, custom_pref_file).edit();

        // clear then commit removes every key in this one file only; other preference files are
        // left as they are.
        editor.clear();
        editor.commit();
    }


    /**************************************** Long值操作 ********************************************/
    /**
     * 添加偏好设置
     * put long 类型
     *
     * @param context
     * @param key
     * @param value
     */
    public static void putFileLongPreference(Context context,
                                             String key, long value, String custom_pref_file) {
        SharedPreferences.Editor editor = getCustomFilePreferences(context, custom_pref_file).edit();
        editor.putLong(key, value);
        // commit writes on the calling thread before returning, so the value is stored when this
        // method ends.
        editor.commit();
    }

    /**
     * 获取偏好设置
     * get long 类型
     *
     * @param context
     * @param key
     */
    public static long getFileLongPreference(Context context,
                                             String key, long value, String custom_pref_file) {
        SharedPreferences sp = getCustomFilePreferences(context, custom_pref_file);
        // The value parameter is only the default; getLong throws ClassCastException if the key
        // holds a value that is not a long.
        return sp.getLong(key, value);
    }

    /**
     * 添加偏好配置
     * put String 类型
     *
     * @param context
     * @param key
     * @param value
     */
    public static void putFileStringPreferences(Context context,
                                                String key, String value, String custom_pref_file) {
        SharedPreferences.Editor editor = getCustomFilePreferences(context, custom_pref_file).edit();
        // Under the SharedPreferences.Editor contract, a null value removes the key instead of
        // storing anything.
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 获取偏好配置
     * get String 类型
     *
     * @param context
     * @param key
     */
    public static String getFileStringPreferences(Context context,
                                                  String key, String defaultValue, String custom_pref_file) {

        SharedPreferences sp = getCustomFilePreferences(context, custom_pref_file);
        return sp.getString(key, defaultValue);
    }

}
