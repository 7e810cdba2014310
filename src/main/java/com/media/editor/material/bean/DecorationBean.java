/*
 * Holds one decoration group read from material data. The outer bean keeps the group's fields as
 * raw strings, plus a list of ListBean entries, and each entry has its own download, play and
 * layout fields. Nothing here parses the outer strings, so counts and sizes such as imagecount or
 * filesize stay text. Inside ListBean, clone copies an entry field by field. getFullScreenInt,
 * getModeInt and getScaleInt turn their string fields into ints, with 0 as the fallback for empty
 * or unparsable text.
 */
package com.media.editor.material.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 贴纸
 */
public class DecorationBean implements Serializable {

    public String emoji;
    public String file;
    public String filemd5;
    public String filesize;
    public String flag;
    public String id;
    public String imagecount;
    public String shortname;
    public String showindex;
    public String subtitle;
    public String templatetype;
    public String thumb;
    public String thumbcount;
    public String title;
    /**
     * Entries of the group. This is null until set, and getList returns this same list object, so
     * a caller that changes the returned list changes the bean.
     */
    public List<ListBean> list;
    public String pinyinName;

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
     * One entry of a decoration group. Apart from vip, all fields are Strings. Only fullscreen,
     * mode and scale have int helpers here, and each helper returns 0 when its text is missing or
     * is not a whole number.
     */
    public static class ListBean extends BaseMaterialBean{
        public String categoryid;
        public String downurl;
        public String duration;
        public String fullscreen;
        public String height;
        public String id;
        public String mode;
        public String playurl;
        public String scale;
        public String showindex;
        public String size;
        public String sizeformat;
        public String thumb;
        public String title;
        public String width;
        public String zoom;
        /**
         * vip is the only int field, so it defaults to 0 rather than null when never set.
         */
        public int vip;
        public String effect;

        /**
         * Builds a copy of the given entry, not of this one; the receiver's own fields are never
         * read, so any instance, even a fresh new ListBean(), can be used to call it. A null
         * argument gives null. Only the fields declared in ListBean are carried over; state held
         * by BaseMaterialBean stays as a new ListBean has it. The Strings are shared with the
         * source, which is harmless because Java strings are immutable.
         */
        public ListBean clone(ListBean listBean){
            if(listBean==null){
                return null;
            }
            ListBean copy=new ListBean();
            copy.setSize(listBean.getSize());
            copy.setSizeformat(listBean.getSizeformat());
            copy.setCategoryid(listBean.getCategoryid());
            copy.setDownurl(listBean.getDownurl());
            copy.setDuration(listBean.getDuration());
            copy.setFullscreen(listBean.getFullscreen());
            copy.setHeight(listBean.getHeight());
            copy.setId(listBean.getId());
            copy.setMode(listBean.getMode());
            copy.setPlayurl(listBean.getPlayurl());
            copy.setScale(listBean.getScale());
            copy.setShowindex(listBean.getShowindex());
            copy.setThumb(listBean.getThumb());
            copy.setTitle(listBean.getTitle());
            copy.setWidth(listBean.getWidth());
            copy.setZoom(listBean.getZoom());
            copy.setVip(listBean.getVip());
            // effect has no getter or setter, so it is copied by direct field access.
            copy.effect=listBean.effect;
            return copy;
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

        public String getFullscreen() {
            return fullscreen;
        }

        /**
         * Parses fullscreen as a base-10 int. Null or empty text skips parsing and yields 0. Text
         * that Integer.parseInt rejects, such as "1.5", " 1" with a space, or a number beyond the
         * int range, throws NumberFormatException, which is printed and also yields 0. So "2"
         * gives 2 and "abc" gives 0, and a caller cannot tell a stored "0" from a bad value.
         */
        public int getFullScreenInt(){
            int screenInt=0;
            try {
                if(!TextUtils.isEmpty(fullscreen)){
                    screenInt=Integer.parseInt(fullscreen);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return screenInt;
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
         * Same parsing rule as getFullScreenInt, applied to mode: "3" gives 3, while null, empty
         * or non-integer text gives 0.
         */
        public int getModeInt(){
            int modeInt=0;
            try {
                if(!TextUtils.isEmpty(mode)){
                    modeInt=Integer.parseInt(mode);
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
         * Same parsing rule applied to scale. A fractional value such as "1.5" is not rounded but
         * rejected, so the result is 0.
         */
        public int getScaleInt(){
            int scaleInt=0;
            try {
                if(!TextUtils.isEmpty(scale)){
                    scaleInt=Integer.parseInt(scale);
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

        public void setVip(int vip) {
            this.vip = vip;
        }

        public int getVip() {
            return vip;
        }
    }

}
