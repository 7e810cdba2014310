/*
 * Lists the image and video MIME strings that media scanning recognizes, and each constant's
 * toString returns its string. The static is* checks compare a raw string exactly, case included,
 * against these constants and return false for null. MediaBean.initType uses these checks to
 * choose its type code. The of* methods build EnumSets of the constants.
 */
package com.media.editor.selectResoure.entity;

import androidx.collection.ArraySet;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

/**
 * MIME Type like <code>image/*</code> and <code>video/*</code> from Android Media Storage.
 */
public enum MimeType {
    JPG("image/jpg"),
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    MP4("video/mp4"),
    QUICKTIME("video/quicktime"),
    MKV("video/x-matroska"),//mkv 格式
    WEBM("video/webm"),
    AVI("video/avi"),
    WMV("video/x-ms-wmv"),;

    /**
     * This is the exact string the is* checks compare against through toString.
     */
    public final String mMimeTypeName;

    MimeType(String mimeTypeName) {
        mMimeTypeName = mimeTypeName;
    }

    /**
     * MimeType of all kinds of images.
     */
    public static Set<MimeType> ofImage() {
        // Each call returns a new EnumSet holding JPEG, PNG and GIF.
        return EnumSet.of(JPEG, PNG, GIF);
    }

    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }

    /**
     * Holds MP4, QuickTime, WebM, AVI and WMV; isVideo below also accepts MKV.
     */
    public static Set<MimeType> ofVideo() {
        return EnumSet.of(MP4, QUICKTIME, WEBM, AVI, WMV);
    }

    public static Set<MimeType> of(MimeType type, MimeType... rest) {
        return EnumSet.of(type, rest);
    }


    /**
     * Duplicates collapse because the result is a set: asSet("a", "a") holds one element.
     */
    public static Set<String> asSet(String... strs) {
        return new ArraySet<String>(Arrays.asList(strs));
    }

    @Override
    public String toString() {
        return mMimeTypeName;
    }

    /**
     * The comparison is case-sensitive, so an upper-case variant returns false.
     */
    public static boolean isGif(String mimeType) {
        if (mimeType == null) {
            return false;
        }
        if (mimeType.equals(GIF.toString())) {
            return true;
        }
        return false;
    }

    /**
     * GIF counts as an image here too, so MediaBean.initType reaches the same result with or
     * without its separate isGif check.
     */
    public static boolean isImage(String mimeType) {
        if (mimeType == null) {
            return false;
        }
        if (mimeType.equals(JPG.toString()) ||
            mimeType.equals(JPEG.toString()) ||
            mimeType.equals(GIF.toString()) ||
            mimeType.equals(PNG.toString())) {
            return true;
        }
        return false;
    }

    /**
     * Accepts the five ofVideo types plus MKV.
     */
    public static boolean isVideo(String mimeType) {
        if (mimeType == null) {
            return false;
        }
        if (mimeType.equals(MP4.toString()) ||
            mimeType.equals(QUICKTIME.toString()) ||
            mimeType.equals(WEBM.toString())||
            mimeType.equals(AVI.toString())||
            mimeType.equals(WMV.toString()) ||
            mimeType.equals(MKV.toString())) {
            return true;
        }
        return false;
    }
}
