/*
 * Holds one sticker category: its id, title, download and thumbnail links, checksum and size text,
 * and the StickerBean items under it in list. Each accessor reads or writes one field with no
 * checks.
 */
package com.media.editor.material.bean;

import java.util.List;

/**
 * 贴纸分类
 */
 public class StickerClassifyBean extends BaseMaterialBean {

    /**
     * StickerAnimationClassifyBean redeclares every field here except list and overrides their
     * accessors. On such an object, these fields are set only when written directly through a
     * reference typed as this class.
     */
    public String id;
    public String title;
    /**
     * getList returns this same list rather than a copy, so a caller's changes show up here. The
     * field is null until set.
     */
    public List<StickerBean> list;
    public String file; //下载地址
    public String shortname; //接口短地址
    public String showindex; //首页是否显示
    public String thumb; //贴纸头像
    public String filemd5; //md5效验信息
    public String filesize; //文件大小
    public String flag;

    public String getFile() {
        return file;
    }

    public String getFilemd5() {
        return filemd5;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getFlag() {
        return flag;
    }

    public String getId() {
        return id;
    }

    public List<StickerBean> getList() {
        return list;
    }

    public String getShortname() {
        return shortname;
    }

    public String getShowindex() {
        return showindex;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setFilemd5(String filemd5) {
        this.filemd5 = filemd5;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setList(List<StickerBean> list) {
        this.list = list;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public void setShowindex(String showindex) {
        this.showindex = showindex;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
