/*
 * Describes one video animation entry: the outer serializable object carries metadata and a list
 * of ListBean items that extend BaseMaterialBean. Accessors only read or assign fields, and a few
 * fields have no accessors and must be used directly. Unlike the typeface bean, ids, sizes and
 * indexes here are ints.
 */
package com.media.editor.material.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also writes each element of list, so those elements must be
 * serializable for writing to succeed.
 */
public class VideoAnimBean implements Serializable {

    public int emoji;
    public String flag;
    public int showindex;
    public String title;
    public String shortname;
    public String thumb;
    public String englishname;
    public String file;
    public int vip;
    public String filemd5;
    public int thumbcount;
    public int id;
    /**
     * Held as an int, which limits it to at most 2147483647.
     */
    public int filesize;
    public int imagecount;
    public int camerasort;
    public int templatetype;
    public List<ListBean> list;

    /**
     * pinyinName has no accessors; read and write the field directly.
     */
    public String pinyinName;
    public String subtitle;  //视频副标题

    public int getCamerasort() {
        return camerasort;
    }

    public int getEmoji() {
        return emoji;
    }

    public String getEnglishname() {
        return englishname;
    }

    public String getFile() {
        return file;
    }

    public String getFilemd5() {
        return filemd5;
    }

    public int getFilesize() {
        return filesize;
    }

    public String getFlag() {
        return flag;
    }

    public int getId() {
        return id;
    }

    public int getImagecount() {
        return imagecount;
    }

    public List<ListBean> getList() {
        return list;
    }

    public String getShortname() {
        return shortname;
    }

    public int getShowindex() {
        return showindex;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getTemplatetype() {
        return templatetype;
    }

    public String getThumb() {
        return thumb;
    }

    public int getThumbcount() {
        return thumbcount;
    }

    public String getTitle() {
        return title;
    }

    public int getVip() {
        return vip;
    }

    public void setCamerasort(int camerasort) {
        this.camerasort = camerasort;
    }

    public void setEmoji(int emoji) {
        this.emoji = emoji;
    }

    public void setEnglishname(String englishname) {
        this.englishname = englishname;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setFilemd5(String filemd5) {
        this.filemd5 = filemd5;
    }

    public void setFilesize(int filesize) {
        this.filesize = filesize;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImagecount(int imagecount) {
        this.imagecount = imagecount;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public void setShowindex(int showindex) {
        this.showindex = showindex;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTemplatetype(int templatetype) {
        this.templatetype = templatetype;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setThumbcount(int thumbcount) {
        this.thumbcount = thumbcount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    /**
     * One selectable item; its ints id, showindex, categoryid and vip are 0 when never assigned.
     */
    public static class ListBean extends BaseMaterialBean {

        public int id;
        public int showindex;
        public int categoryid;
        public String title;
        /**
         * Raw text stored as given; nothing in this class parses it.
         */
        public String json;
        /**
         * deftime, mintime and maxtime have no accessors, and no order among them is enforced, so
         * a reader that needs mintime ≤ deftime ≤ maxtime has to check it itself.
         */
        public float deftime; //默认选择时长
        public float mintime; //视频片段最短时长
        public float maxtime; //视频片段最长时长
        public String thumb;
        public int vip;

        /**
         * resId and filterName also lack accessors and are never set by code in this class; they
         * stay 0 and null until assigned elsewhere.
         */
        public int resId;
        public String filterName;
        public String getJson() {
            return json;
        }
        public int getCategoryid() {
            return categoryid;
        }

        public int getId() {
            return id;
        }

        public int getShowindex() {
            return showindex;
        }

        public String getThumb() {
            return thumb;
        }

        public String getTitle() {
            return title;
        }

        public int getVip() {
            return vip;
        }

        public void setCategoryid(int categoryid) {
            this.categoryid = categoryid;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setJson(String json) {
            this.json = json;
        }

        public void setShowindex(int showindex) {
            this.showindex = showindex;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }
    }
}
