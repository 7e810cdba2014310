/*
 * Enumerates six video modes, each carrying an int id equal to its ordinal, a display name and an
 * engName key.
 */
package com.media.editor.material.bean;

import java.io.Serializable;

public enum VideoFromTypeEnum implements Serializable {
    VIDEO_BEAUTIFY(0,"精美滤镜","video_beautify"),
    VIDEO_SPEED(1,"视频变速","video_speed"),
    VIDEO_JOINT(2,"多段拼接","video_joint"),
    VIDEO_SPLIT(3,"分屏","video_split"),
    VIDEO_TEMPLATE(4,"相册模板","video_template"),
    VIDEO_EDIT(5,"自由剪辑","video_edit");
    public int id;
    public String name;
    public String engName;
    VideoFromTypeEnum(int id, String name, String engName){
        this.id = id;
        this.name = name;
        this.engName = engName;
    }

    public String getEngName() {
        return engName;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * These setters change the single shared constant for the whole process; Java enum
     * serialization stores only the constant name, so changed fields are not carried across.
     */
    public void setEngName(String engName) {
        this.engName = engName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
