/*
 * Describes one material item as a StickerBean subtype that carries its own twenty fields: text
 * values for URLs, sizes, dimensions, checksum and file type, plus an int vip. The accessors
 * marked @Override replace StickerBean's versions for id, title, thumb, categoryid and showindex,
 * so code holding a StickerBean reference reads and writes this class's fields. getModeInt and
 * getScaleInt convert the text mode and scale to ints, and copy() builds a fresh instance field by
 * field.
 */
package com.media.editor.material.bean;

import android.text.TextUtils;

public class PIPMaterialBean extends StickerBean {

    /**
     * Declares its own id, title, thumb, categoryid and showindex. The overridden accessors use
     * these fields, so same-named state in the superclass is not touched through them.
     */
    public String id;
    public String title;
    public String mode;
    public String zoom;
    public String scale;
    public String platform;
    public String thumb;
    public String width;
    public String height;
    public String sizeformat;
    public String size;
    public String downurl;
    public String playurl;
    public String categoryid;
    public String client;
    public String showindex;
    public String duration;
    public String md5;
    public String filetype;
    /**
     * The only int field, defaulting to 0 when never set.
     */
    public int vip;

    @Override
    public String getCategoryid() {
        return categoryid;
    }

    public String getClient() {
        return client;
    }

    public String getDownurl() {
        return downurl;
    }

    public String getDuration() {
        return duration;
    }

    public String getFiletype() { return filetype; }

    public String getHeight() {
        return height;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getMd5() {
        return md5;
    }

    public String getMode() {
        return mode;
    }

    /**
     * Returns mode as an int, or 0 when mode is null, empty or not a whole decimal number. For
     * example "3" gives 3, while "3.0" prints a stack trace and gives 0, so 0 also stands for
     * unreadable input.
     */
    public int getModeInt() {
        int modeInt = 0;
        try {
            if (!TextUtils.isEmpty(mode)) {
                modeInt =  Integer.parseInt(mode);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return modeInt;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPlayurl() {
        return playurl;
    }

    public String getScale() {
        return scale;
    }

    /**
     * Applies the same rule to scale: "100" gives 100, "" gives 0 without parsing, and a value
     * past int range such as "9999999999" fails and gives 0.
     */
    public int getScaleInt() {
        int scaleInt = 0;
        try {
            if (!TextUtils.isEmpty(scale)) {
                scaleInt =  Integer.parseInt(scale);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return scaleInt;
    }

    @Override
    public String getShowindex() {
        return showindex;
    }

    public String getSize() {
        return size;
    }

    public String getSizeformat() {
        return sizeformat;
    }

    @Override
    public String getThumb() {
        return thumb;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public int getVip() { return vip; }

    public String getWidth() {
        return width;
    }

    public String getZoom() {
        return zoom;
    }

    @Override
    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFiletype(String filetype) { this.filetype = filetype; }

    public void setHeight(String height) {
        this.height = height;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    @Override
    public void setShowindex(String showindex) {
        this.showindex = showindex;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSizeformat(String sizeformat) {
        this.sizeformat = sizeformat;
    }

    @Override
    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public void setVip(int vip) { this.vip = vip; }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setZoom(String zoom) {
        this.zoom = zoom;
    }

    @Override
    public PIPMaterialBean copy() {
        PIPMaterialBean pipMaterialBean = new PIPMaterialBean();
        pipMaterialBean.setCategoryid(this.getCategoryid());
        pipMaterialBean.setClient(this.getClient());
        pipMaterialBean.setDownurl(this.getDownurl());
        pipMaterialBean.setDuration((this.getDuration()));
        pipMaterialBean.setHeight(this.getHeight());
        pipMaterialBean.setId(this.getId());
        pipMaterialBean.setMode(this.getMode());
        pipMaterialBean.setPlatform(this.getPlatform());
        pipMaterialBean.setPlayurl(this.getPlayurl());
        pipMaterialBean.setScale(this.getScale());
        pipMaterialBean.setShowindex(this.getShowindex());
        pipMaterialBean.setSize(this.getSize());
        pipMaterialBean.setSizeformat(this.getSizeformat());
        pipMaterialBean.setThumb(this.getThumb());
        pipMaterialBean.setTitle(this.getTitle());
        pipMaterialBean.setWidth(this.getWidth());
        pipMaterialBean.setZoom(this.getZoom());
        pipMaterialBean.setFiletype(this.getFiletype());
        pipMaterialBean.setMd5(this.getMd5());
        pipMaterialBean.setVip(this.getVip());
        return pipMaterialBean;
    }
}
