/*
 * Describes one subtitle category: download file data (file, md5 values, size), display strings,
 * and the SubtitleBean entries grouped under it in list. Fields are public with getters and
 * setters for most; name, mark, md5, type and orderId are reached only directly.
 */
package com.media.editor.material.bean;

import java.util.List;

public class SubtitleClassifyBean extends BaseMaterialBean {
    /**
     * Set false explicitly, the same as the boolean default; read and written through isChanged()
     * and setChanged().
     */
    public boolean isChanged = false;
    public String file;
    public String filemd5;
    public String filesize;
    public String flag;
    public String id;
    public String mark;
    public String md5;
    public String name;
    public String shortname;
    public String showindex;
    public String thumb;
    public String title;
    public String type;
    /**
     * Stays null until setList or a direct assignment, so guard against null before iterating.
     */
    public List<SubtitleBean> list;

    /**
     * Has no accessors and defaults to 0, so a category whose orderId was never set has 0 here.
     */
    public int orderId;

    public List<SubtitleBean> getList() {
        return list;
    }

    public void setList(List<SubtitleBean> list) {
        this.list = list;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getFilemd5() {
        return filemd5;
    }

    public void setFilemd5(String filemd5) {
        this.filemd5 = filemd5;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShowindex() {
        return showindex;
    }

    public void setShowindex(String showindex) {
        this.showindex = showindex;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public boolean isChanged() {
        return isChanged;
    }

    public void setChanged(boolean changed) {
        isChanged = changed;
    }
}
