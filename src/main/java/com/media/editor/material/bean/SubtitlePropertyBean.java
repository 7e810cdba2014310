/*
 * Serializable record of one subtitle's placement: index, translate offsets, rotageDegree and
 * scale, plus jsonName and categoryId. The same four placement names appear on SubtitleBean.
 */
package com.media.editor.material.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it and stops older serialized forms from being read back.
 */
public class SubtitlePropertyBean implements Serializable {

    public String index;
    /**
     * Placement floats default to 0, including scale, so a fresh bean has scale 0 until one is
     * set.
     */
    public float translateX;
    public float translateY;
    public float rotageDegree;
    public float scale;
    public String jsonName;
    public String categoryId;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public float getTranslateX() {
        return translateX;
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }

    public float getRotageDegree() {
        return rotageDegree;
    }

    public void setRotageDegree(float rotageDegree) {
        this.rotageDegree = rotageDegree;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public String getJsonName() {
        return jsonName;
    }

    public void setJsonName(String jsonName) {
        this.jsonName = jsonName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
