/*
 * Holds one title material as String fields (duration, md5, name, thumbUrl, type, videoZipUrl), an
 * int intRes and a selection flag. It extends BaseMaterialBean and overrides isSelected and
 * setSelected, so selection lives in this class's own isSelected field. Code that reads selection
 * through the base type therefore gets this field.
 */
package com.media.editor.material.bean;

public class FilmTitleBean extends BaseMaterialBean{

    public String duration;
    public String md5;
    public String name;
    public String thumbUrl;
    public String type;
    public String videoZipUrl;

    public boolean isSelected;
    public int intRes;

    public String getDuration() {
        return duration;
    }

    public int getIntRes() {
        return intRes;
    }

    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getType() {
        return type;
    }

    public String getVideoZipUrl() {
        return videoZipUrl;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setIntRes(int intRes) {
        this.intRes = intRes;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVideoZipUrl(String videoZipUrl) {
        this.videoZipUrl = videoZipUrl;
    }
}
