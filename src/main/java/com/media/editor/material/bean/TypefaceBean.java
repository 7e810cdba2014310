/*
 * Holds a typeface group: group-level text fields plus a list of ListBean font entries, each also
 * a BaseMaterialBean. At both levels the getters return the stored field and the setters assign
 * it, with no checks or copies. Nearly every value, including sizes, indexes and ids, is kept as a
 * String; only the entry vip flag is an int.
 */
package com.media.editor.material.bean;

import java.util.List;

public class TypefaceBean extends BaseMaterialBean{

    public String flag;
    public String title;
    public String shortname;
    public String id;
    /**
     * Kept only at this level; entries carry file and filesize but no digest of their own.
     */
    public String filemd5;
    /**
     * filesize and showindex are text, so sort or compare them as numbers only after parsing,
     * because as strings "10" orders before "9".
     */
    public String filesize;
    public String showindex;
    public String thumb;
    public String file;
    /**
     * Null until set; getList hands back this same list, so changes made through it alter the
     * bean.
     */
    public List<ListBean> list;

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

    public List<ListBean> getList() {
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

    public void setList(List<ListBean> list) {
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

    /**
     * Extends BaseMaterialBean as the outer class does, so an entry can be passed anywhere a
     * BaseMaterialBean is accepted.
     */
    public static class ListBean extends BaseMaterialBean{

        public String familyname;
        public String categoryid;
        public String showindex;
        public String id;
        public String title;
        public String filename;
        public String file;
        public String thumb;
        public String filesize;
        /**
         * The only int among the typeface data fields, 0 when never assigned; its other values are
         * not interpreted here.
         */
        public int vip;

        public String getCategoryid() {
            return categoryid;
        }

        public String getFamilyname() {
            return familyname;
        }

        public String getFile() {
            return file;
        }

        public String getFilename() {
            return filename;
        }

        public String getFilesize() {
            return filesize;
        }

        public String getId() {
            return id;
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

        public int getVip() {
            return vip;
        }

        public void setCategoryid(String categoryid) {
            this.categoryid = categoryid;
        }

        public void setFamilyname(String familyname) {
            this.familyname = familyname;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public void setFilesize(String filesize) {
            this.filesize = filesize;
        }

        public void setId(String id) {
            this.id = id;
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

        public void setVip(int vip) {
            this.vip = vip;
        }
    }
}
