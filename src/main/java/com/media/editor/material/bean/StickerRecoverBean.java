/*
 * Bundles a type string, recovery info text, a bitmap and a scale factor. It is filled either all
 * at once by the four-argument constructor or field by field through the setters.
 */
package com.media.editor.material.bean;

import android.graphics.Bitmap;

public class StickerRecoverBean {
    public String type;
    public String recoverInfo;
    /**
     * Stores only the caller's Bitmap reference; this class neither copies nor recycles it.
     */
    public Bitmap bitmap;
    public float  scale;

    public StickerRecoverBean() {}

    public StickerRecoverBean(String type, String recoverInfo, Bitmap bitmap, float scale) {
        this.type = type;
        this.recoverInfo = recoverInfo;
        this.bitmap = bitmap;
        this.scale = scale;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getRecoverInfo() {
        return recoverInfo;
    }

    public float getScale() {
        return scale;
    }

    public String getType() {
        return type;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setRecoverInfo(String recoverInfo) {
        this.recoverInfo = recoverInfo;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setType(String type) {
        this.type = type;
    }
}
