/*
 * Blend modes, each with an explicit id from 0 to 10 that matches declaration order, and a Chinese
 * display label.
 */
package com.media.editor.material.bean;

public enum MixedModelEnum {
    NORMAL(0, "正常"),
    OVERLAY(1, "叠加"),
    SOFT_LIGHT(2, "柔光"),
    HARD_LIGHT(3, "强光"),
    LIGHTEN(4, "变亮"),
    DARKEN(5, "变暗"),
    SCREEN(6, "屏幕"),
    MULTIPLY(7, "多倍"),
    COLOR_BURN(8, "颜色加深"),
    LIGHTER(9, "更亮"),
    DARKER(10, "更暗");

    public int id;
    public String name;

    MixedModelEnum(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Enum constants are process-wide singletons, so setDate or setId changes the name or id that
     * every user of that constant sees.
     */
    public void setDate(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }
}
