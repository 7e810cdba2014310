/*
 * Holds export settings for a project: output path, bit rate, resolution, frame rate, display
 * mode, background colour and thumbnail, plus a weakly held Context. setResolution also records a
 * separate original resolution, but only when the shorter side is 720. The align getters turn the
 * current orientation into an aspect pair.
 */
package com.qihoo.vue.configs;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.qihoo.vue.internal.utils.ALog;

import java.lang.ref.WeakReference;

public class QhVideoSettings {

    /**
     * Initialising from the constant declared below is legal because it is a static compile-time
     * constant.
     */
    public String bgcolor = DefaultBgColor;
    public static final String DefaultBgColor = "#ff70442f";

    public String mProjectThumb;

    public String mOutputFilePath;
    /**
     * 5000 * 1000, that is 5,000,000.
     */
    public int mBitRate = 5000 * 1000;
    public int mResolutionWidth;
    public int mResolutionHeight;
    public double mFrameRate = 25;
    public QhDisplayMode mDisplayMode = QhDisplayMode.Fit;
    /**
     * Weak so these settings do not keep the Context alive; getContext returns null once the
     * Context has been collected.
     */
    public WeakReference<Context> mContext;
    public boolean mPreviewSupport_720p = false;

    public int mResolutionWidthOriginal;
    public int mResolutionHeightOriginal;

    public QhVideoSettings(Context context) {
        mContext = new WeakReference<>(context);
    }

    public Context getContext() {
        return mContext.get();
    }

    public void setOutputFilePath(String outputFilePath) {
        this.mOutputFilePath = outputFilePath;
    }

    public String getOutputFilePath() {
        return mOutputFilePath;
    }

    public void setBitRate(int bitRate) {
        this.mBitRate = bitRate;
    }

    public int getBitRate() {
        return mBitRate;
    }

    /**
     * The original size is updated only when the smaller side is exactly 720. For 1280x720, 1280
     * and 720 are stored as the original; 1920x1080 changes only the current size and keeps any
     * earlier original, or 0 if none was set.
     */
    public void setResolution(int w, int h) {
        this.mResolutionWidth = w;
        this.mResolutionHeight = h;

        int value = mResolutionWidth > mResolutionHeight ? mResolutionHeight : mResolutionWidth;
        if (value == 720) {
            this.mResolutionWidthOriginal = this.mResolutionWidth;
            this.mResolutionHeightOriginal = this.mResolutionHeight;
        }
    }

    public int getResolutionWidth() {
        return mResolutionWidth;
    }

    public int getResolutionHeight() {
        return mResolutionHeight;
    }

    public int getResolutionWidthOriginal() {
        return mResolutionWidthOriginal;
    }

    public int getResolutionHeightOriginal() {
        return mResolutionHeightOriginal;
    }

    public void setFrameRate(double frameRate) {
        this.mFrameRate = frameRate;
    }

    public double getFrameRate() {
        return mFrameRate;
    }

    /**
     * Landscape gives 16:9 through getAlignWidth and this method, portrait gives 9:16, and equal
     * sides give 1:1; for 1920x1080 the pair is 16 and 9.
     */
    public int getAlignHeight() {

        return mResolutionWidth > mResolutionHeight ? 9 : (mResolutionWidth < mResolutionHeight ? 16 : 1);
    }

    public int getAlignWidth() {
        return mResolutionWidth > mResolutionHeight ? 16 : (mResolutionWidth < mResolutionHeight ? 9 : 1);
    }

    public void setDisplayMode(QhDisplayMode mode) {
        mDisplayMode = mode;
    }

    public QhDisplayMode getDisplayMode() {
        return mDisplayMode;
    }

    public void setProjectThumb(String thumb) {
        this.mProjectThumb = thumb;
    }

    public String getProjectThumb() {
        return mProjectThumb;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public void setPreviewSupport_720p(boolean mPreviewSupport_720p) {
        this.mPreviewSupport_720p = mPreviewSupport_720p;
    }

    public boolean getPreviewSupport_720p() {
        return mPreviewSupport_720p;
    }

    /**
     * Falls back to the default when bgcolor is null or empty; Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse.
     */
    @Deprecated
    public int getBgColorNoJ() {
        ALog.i("tag02", "trackbg-QhVideoSettings-getBgColorNoJ-bgcolor->" + bgcolor);
        if (!TextUtils.isEmpty(bgcolor)) {
            return Color.parseColor(bgcolor);
        }
        return Color.parseColor(DefaultBgColor);

    }


    /**
     * mark_str is only logged; the colour string is stored unchecked.
     */
    @Deprecated
    public void setBgColor(String bgcolor, String mark_str) {
        ALog.i("tag02", "190409btc-QhVideoSettings-setBgColor-color->" + bgcolor + "-mark_str->" + mark_str);
        this.bgcolor = bgcolor;
    }
}
