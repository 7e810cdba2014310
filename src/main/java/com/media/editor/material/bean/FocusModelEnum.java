/*
 * Enumerates focus modes, each with an int id and a display name. Ids do not follow declaration
 * order, so ordinal() and id differ; for example, MOVE_UP has id 5.
 */
package com.media.editor.material.bean;

public enum FocusModelEnum {
    NORMAL(-1, "无"),
    MOVE_NEAR(0, "推近"),
    MOVE_FAR(1, "拉远"),
    MOVE_UP(5, "上移"),
    MOVE_DOWN(4, "下移"),
    MOVE_LEFT(2, "左移"),
    MOVE_RIGHT(3, "右移"),
    MOVE_RIGHT_UP(8, "右上"),
    MOVE_LEFT_DOWN(6, "左下"),
    MOVE_LEFT_UP(7, "左上"),
    MOVE_RIGHT_DOWN(9, "右下");
    public String name;
    public int id;

    FocusModelEnum(int id, String name) {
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
     * Changes the shared constant for the whole process.
     */
    public void setDate(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }
}
