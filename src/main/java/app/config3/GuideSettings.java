/*
 * Stores persisted flags through PrefUtil: whether each guide or hint should still show, and what
 * the device supports for encoding and preview. Each setter and getter pair shares one key, and
 * each getter passes the default used before anything is stored. The guide flags, hard decode, PIP
 * and pic default to true. The 1080p flag, the 720 preview flag and the AnZan hint default to
 * false, and the integer levels, profile and CBR default to 0. setRoughGuide is the only method
 * that touches two keys.
 */
package app.config3;

import android.content.Context;

import app.cloud.config.PrefUtil;

public class GuideSettings {

    /**
     * Guide and hint keys. A setter and its getter must name the same key, or the getter keeps
     * returning its default.
     */
    public static final String KEY_SCAN_GUIDE_NEXT = "scan_guide_next";
    public static final String KEY_ANZAN_HINT = "KEY_AnZanHint";
    public static final String KEY_SCAN_GUIDE_SELECT = "scan_guide_select";
    public static final String KEY_RECORD_GUIDE = "record_guide";
    public static final String KEY_SCAN_GUIDE_OVERVIEW = "scan_guide_overview";

    /**
     * Capability keys. The CBR and OutLevel values are upper-case strings unlike the rest.
     * Changing any stored key string would orphan values already saved under the old one.
     */
    public static final String KEY_SUPPORT_1080P = "support_1080p";
    public static final String KEY_SUPPORT_HARD_DECODE = "support_hard_decode";
    public static final String KEY_SUPPORT_PIP = "support_pip";
    public static final String KEY_SUPPORT_LEVEL = "support_level";
    public static final String KEY_SUPPORT_PROFILE = "support_profile";
    public static final String KEY_SUPPORT_CBR = "KEY_SUPPORT_CBR";
    public static final String KEY_SUPPORT_OUT_LEVEL = "KEY_SUPPORT_OutLevel";
    public static final String KEY_SUPPORT_720_PREVIEW = "support_720preview";
    public static final String KEY_SUPPORT_PIC = "support_pic";

    //录制相关引导

    /**
     * 开拍使用录制引导
    */
    public static void setRecordGuide(Context context, boolean show) {
        PrefUtil.put(context, KEY_RECORD_GUIDE, show);
    }

    public static boolean isRecordGuide(Context context) {
        // The cast assumes a boolean was stored under this key. The default is true, so the record
        // guide shows until it is switched off.
        return (boolean) PrefUtil.get(context, KEY_RECORD_GUIDE, true);
    }

    public static void setRoughGuide(Context context, boolean show) {
        // The rough guide key is a literal rather than a constant, so isRoughGuide must repeat the
        // exact same string.
        PrefUtil.put(context, "show_rough_guide", show);
        // Turning the rough guide off also turns the overview guide off, but the overview flag is
        // only written while it still reads true. Turning the rough guide on leaves the overview
        // flag alone.
        if (!show && isScanGuideOverview(context)) {
            setScanGuideOverview(context, false);
        }
    }

    public static boolean isRoughGuide(Context context) {
        return (boolean) PrefUtil.get(context, "show_rough_guide", true);
    }



    /**
     * 流程概览下次不再提示
     * @param show
     */
    public static void setScanGuideOverview(Context context, boolean show) {
        PrefUtil.put(context, KEY_SCAN_GUIDE_OVERVIEW, show);
    }

    public static boolean isScanGuideOverview(Context context) {
        // The default is true, and setRoughGuide(false) also clears this flag.
        return (boolean) PrefUtil.get(context, KEY_SCAN_GUIDE_OVERVIEW, true);
    }

    public static void setScanGuideNext(Context context, boolean show) {
        PrefUtil.put(context, KEY_SCAN_GUIDE_NEXT, show);
    }

    public static boolean isScanGuideNext(Context context) {
        return (boolean) PrefUtil.get(context, KEY_SCAN_GUIDE_NEXT, true);
    }

    /**
     * 扫描页面不再提示引导
     * @param show
     */
    public static void setScanGuideSelect(Context context, boolean show) {
        PrefUtil.put(context, KEY_SCAN_GUIDE_SELECT, show);
    }

    public static boolean isScanGuideSelect(Context context) {
        return (boolean) PrefUtil.get(context, KEY_SCAN_GUIDE_SELECT, true);
    }

    //end

    /**
     * 支持1080P
     *
     * @param is1080p
     */
    public static void setSupport1080p(Context context, boolean is1080p) {
        PrefUtil.put(context, KEY_SUPPORT_1080P, is1080p);
    }

    public static boolean isSupport1080p(Context context) {
        // The default is false, so 1080p stays unsupported until a setter records otherwise.
        return (boolean) PrefUtil.get(context, KEY_SUPPORT_1080P, false);
    }

    /**
     * support_hard_decode  硬 解
     */
    public static boolean isSupportHardDecode(Context context) {
        // Hard decoding counts as supported until it is explicitly set to false.
        return (boolean) PrefUtil.get(context, KEY_SUPPORT_HARD_DECODE, true);
    }

    /**
     * support_hard_decode 硬 解
     * @param is
     */
    public static void setSupportHardDecode(Context context, boolean is) {
        PrefUtil.put(context, KEY_SUPPORT_HARD_DECODE, is);
    }

    /**
     * 支持PIP配置
     *
     * @param is
     */
    public static void setSupportPip(Context context, boolean is) {
        PrefUtil.put(context, KEY_SUPPORT_PIP, is);
    }

    public static boolean isSupportPip(Context context) {
        return (boolean) PrefUtil.get(context, KEY_SUPPORT_PIP, true);
    }

    public static boolean isSupportPic(Context context) {
        return (boolean) PrefUtil.get(context, KEY_SUPPORT_PIC, true);
    }

    public static void setSupportPic(Context context, boolean is) {
        PrefUtil.put(context, KEY_SUPPORT_PIC, is);
    }

    /**
     * level  KEY_SUPPORT_LEVEL
     */
    public static void setSupportLevel(Context context, int level) {
        // The level is stored as an int, and getSupportLevel casts it back to int. Writing another
        // type under this key would make that cast fail on read.
        PrefUtil.put(context, KEY_SUPPORT_LEVEL, level);
    }

    public static int getSupportLevel(Context context) {
        // Returns 0 when no level has been stored yet. The OutLevel, profile and CBR getters below
        // behave the same way.
        return (int) PrefUtil.get(context, KEY_SUPPORT_LEVEL, 0);
    }

    /**
     * OutLevel  KEY_SUPPORT_OutLevel
     */
    public static void setSupportOutLevel(Context context, int level) {
        PrefUtil.put(context, KEY_SUPPORT_OUT_LEVEL, level);
    }

    public static int getSupportOutLevel(Context context) {
        return (int) PrefUtil.get(context, KEY_SUPPORT_OUT_LEVEL, 0);
    }

    public static void setSupport720Preview(Context context, boolean is) {
        PrefUtil.put(context, KEY_SUPPORT_720_PREVIEW, is);
    }

    public static boolean isSupport720Preview(Context context) {
        // Defaults to false, unlike the PIP and pic flags, which default to true.
        return (boolean) PrefUtil.get(context, KEY_SUPPORT_720_PREVIEW, false);
    }

    public static int getSupportProfile(Context context) {
        return (int) PrefUtil.get(context, KEY_SUPPORT_PROFILE, 0);
    }

    public static void setSupportProfile(Context context, int level) {
        PrefUtil.put(context, KEY_SUPPORT_PROFILE, level);
    }

    public static int getSupportCbr(Context context) {
        return (int) PrefUtil.get(context, KEY_SUPPORT_CBR, 0);
    }

    public static void setSupportCbr(Context context, int cbr) {
        PrefUtil.put(context, KEY_SUPPORT_CBR, cbr);
    }

    public static boolean isAnZanHint(Context context) {
        // Defaults to false. setAnZanHint stores the choice that its own comment names "don't
        // remind again".
        return (boolean) PrefUtil.get(context, KEY_ANZAN_HINT, false);
    }

    /**
     * 设置不再提醒
     * @param is
     */
    public static void setAnZanHint(Context context, boolean is) {
        PrefUtil.put(context, KEY_ANZAN_HINT, is);
    }

}
