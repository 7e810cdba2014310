/*
 * Models a light-effect entry as a Serializable holder of text fields plus a list of ListBean
 * items, each item carrying its own URL, size, dimension and display fields. Every field is public
 * and also has a plain getter and setter, so values can be set either way. Only the nested items
 * add logic: they turn their mode, scale and fullscreen strings into ints, with 0 as the fallback.
 * Counts, sizes and ordering values stay strings at the top level and are never parsed here.
 */
package com.media.editor.material.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable, so writing an instance also writes every field it reaches. The String
 * fields serialize. ListBean does not itself declare Serializable, so whether the list's elements
 * can be written depends on BaseMaterialBean and on the List implementation stored.
 */
public class LightEffectBean implements Serializable {

    public String id;
    public String flag;
    public String thumb;//封面
    public String file;
    public String title;
    /**
     * Display order is kept as text, and nothing in this class compares or parses it, so a caller
     * that sorts by it must convert it first.
     */
    public String showindex;
    public String emoji;
    public String subtitle;
    public String templatetype;
    public String shortname;
    /**
     * Size, checksum and the two counts stay as strings, and an empty or non-numeric value is
     * never rejected here.
     */
    public String filesize;
    public String filemd5;
    public String imagecount;
    public String thumbcount;
    public String pinyinName;
    /**
     * Null until set. getList and setList pass the same list reference, so a change made through
     * either is visible to this object.
     */
    public List<ListBean> list;

    public String getEmoji() {
        return emoji;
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

    public String getImagecount() {
        return imagecount;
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

    public String getSubtitle() {
        return subtitle;
    }

    public String getTemplatetype() {
        return templatetype;
    }

    public String getThumb() {
        return thumb;
    }

    public String getThumbcount() {
        return thumbcount;
    }

    public String getTitle() {
        return title;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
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

    public void setImagecount(String imagecount) {
        this.imagecount = imagecount;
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

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTemplatetype(String templatetype) {
        this.templatetype = templatetype;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setThumbcount(String thumbcount) {
        this.thumbcount = thumbcount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Static nested class, so items can be built without an enclosing LightEffectBean. It inherits
     * from BaseMaterialBean and adds its own text fields plus an int vip value.
     */
    public static class ListBean extends BaseMaterialBean {

        public String id;
        public String title;
        public String mode;
        public String zoom;
        public String scale;
        public String thumb;
        public String width;
        public String height;
        public String sizeformat;
        public String size;
        public String downurl;
        public String playurl;
        public String categoryid;
        public String fullscreen;
        public String showindex;
        public String duration;
        /**
         * The only int field in the item, so an absent value reads as 0 rather than null.
         */
        public int vip;
        public int getVip() {
            return vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }


        public String getCategoryid() {
            return categoryid;
        }

        public String getDownurl() {
            return downurl;
        }

        public String getDuration() {
            return duration;
        }

        /**
         * Parses fullscreen as a decimal int. Null or empty gives 0 without trying to parse. Text
         * that does not parse, such as "1.5", " 1" or "3000000000" (beyond int range), throws
         * NumberFormatException, which is caught and printed, and also gives 0. So "0", "" and
         * "abc" all return 0, and the caller cannot tell them apart.
         */
        public int getFullScreenInt() {
            int fullscreenInt = 0;
            try {
                if (!TextUtils.isEmpty(fullscreen)) {
                    fullscreenInt = Integer.parseInt(fullscreen);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return fullscreenInt;
        }

        public String getFullscreen() {
            return fullscreen;
        }

        public String getHeight() {
            return height;
        }

        public String getId() {
            return id;
        }

        public String getMode() {
            return mode;
        }

        /**
         * Applies the same parse-or-0 rule to mode: "2" returns 2, "-1" returns -1, and "two"
         * prints a stack trace and returns 0.
         */
        public int getModeInt() {
            int modeInt = 0;
            try {
                if (!TextUtils.isEmpty(mode)) {
                    modeInt = Integer.parseInt(mode);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return modeInt;
        }

        public String getPlayurl() {
            return playurl;
        }

        public String getScale() {
            return scale;
        }

        /**
         * Applies the same rule to scale. Only whole numbers parse, so a value like "1.25" yields
         * 0, not 1.
         */
        public int getScaleInt() {
            int scaleInt = 0;
            try {
                if (!TextUtils.isEmpty(scale)) {
                    scaleInt = Integer.parseInt(scale);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return scaleInt;
        }

        public String getShowindex() {
            return showindex;
        }

        public String getSize() {
            return size;
        }

        public String getSizeformat() {
            return sizeformat;
        }

        public String getThumb() {
            return thumb;
        }

        public String getTitle() {
            return title;
        }

        public String getWidth() {
            return width;
        }

        public String getZoom() {
            return zoom;
        }

        public void setCategoryid(String categoryid) {
            this.categoryid = categoryid;
        }

        public void setDownurl(String downurl) {
            this.downurl = downurl;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setFullscreen(String fullscreen) {
            this.fullscreen = fullscreen;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public void setPlayurl(String playurl) {
            this.playurl = playurl;
        }

        public void setScale(String scale) {
            this.scale = scale;
        }

        public void setShowindex(String showindex) {
            this.showindex = showindex;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setSizeformat(String sizeformat) {
            this.sizeformat = sizeformat;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public void setZoom(String zoom) {
            this.zoom = zoom;
        }
    }
}
