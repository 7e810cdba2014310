/*
 * Holds one sticker's ids, image and thumbnail links, title, and two local path and name pairs, on
 * top of the sort id kept by BaseMaterialBean. Each accessor reads or writes a single field, and
 * copy builds a new instance by going through those accessors.
 */
package com.media.editor.material.bean;

public class StickerBean extends BaseMaterialBean
{
    public String id;
    public String categoryid;
    public String image;//大图
    public String showindex; //首页是否显示
    public String thumb; //贴纸头像
    public String title;
    public String bgFilePath;
    public String bgFileName;

    public String smallPath;
    public String smallName;

    public String getBgFileName() {
        return bgFileName;
    }

    public String getBgFilePath() {
        return bgFilePath;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getShowindex() {
        return showindex;
    }

    public String getSmallName() {
        return smallName;
    }

    public String getSmallPath() {
        return smallPath;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setBgFileName(String bgFileName) {
        this.bgFileName = bgFileName;
    }

    public void setBgFilePath(String bgFilePath) {
        this.bgFilePath = bgFilePath;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setShowindex(String showindex) {
        this.showindex = showindex;
    }

    public void setSmallName(String smallName) {
        this.smallName = smallName;
    }

    public void setSmallPath(String smallPath) {
        this.smallPath = smallPath;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    /**
     * Returns StickerBean itself, so callers holding a StickerBean need no cast. Each field
     * declared here is copied through its getter and setter, and the sort id through the inherited
     * getSortId and setSortId. Every field declared here is a String, so after copying the two
     * beans change independently. Other inherited state is left as a new instance has it, and any
     * field added to this class needs a line here as well.
     */
    @Override
    public StickerBean copy() {
        StickerBean repBean=new StickerBean();
        repBean.setSmallPath(getSmallPath());
        repBean.setSmallName(getSmallName());
        repBean.setBgFilePath(getBgFilePath());
        repBean.setBgFileName(getBgFileName());
        repBean.setSortId(getSortId());
        repBean.setCategoryid(getCategoryid());
        repBean.setId(getId());
        repBean.setImage(getImage());
        repBean.setShowindex(getShowindex());
        repBean.setThumb(getThumb());
        repBean.setTitle(getTitle());
        return repBean;
    }

}
