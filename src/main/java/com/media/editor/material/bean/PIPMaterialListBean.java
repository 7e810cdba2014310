/*
 * Wraps a text description and a list of entries. Each entry holds an id, title, file and
 * thumbnail references, a background, a category, flag, mark, ordering and total values, a
 * checksum and size, and two name forms. All state is in public fields with matching getters and
 * setters and no logic. Only type is an int; the rest are strings.
 */
package com.media.editor.material.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so writing it also writes the list and every entry in it.
 */
public class PIPMaterialListBean implements Serializable {

    public String desc;
    /**
     * Null until set, and getList returns the stored list itself, not a copy.
     */
    public List<ListBean> list;

    public String getDesc() {
        return desc;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * A non-static inner class, so each entry holds a hidden reference to an enclosing
     * PIPMaterialListBean and can only be created through one, as outer.new ListBean().
     * Serializing an entry therefore also serializes that enclosing object.
     */
    public class ListBean implements Serializable {

        public String id;
        public String title;
        public String file;
        public String thumb;
        public String bg;
        /**
         * type is the only int field, so a missing value reads as 0. Numeric-looking values such
         * as total, showindex and filesize stay strings and are never parsed here.
         */
        public int type;
        public String cate;
        public String flag;
        public String showindex;
        public String total;
        public String mark;
        public String filemd5;
        public String filesize;
        public String pinyinName;
        public String shortname;

        public String getBg() {
            return bg;
        }

        public String getCate() {
            return cate;
        }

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

        public String getMark() {
            return mark;
        }

        public String getPinyinName() {
            return pinyinName;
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

        public String getTotal() {
            return total;
        }

        public int getType() {
            return type;
        }

        public void setBg(String bg) {
            this.bg = bg;
        }

        public void setCate(String cate) {
            this.cate = cate;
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

        public void setMark(String mark) {
            this.mark = mark;
        }

        public void setPinyinName(String pinyinName) {
            this.pinyinName = pinyinName;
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

        public void setTotal(String total) {
            this.total = total;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
