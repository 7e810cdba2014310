/*
 * Describes a sticker category that adds emoji, type, pinyin name and screen-ratio fields to
 * StickerClassifyBean. It redeclares the parent's id, title, file, shortname, showindex, thumb,
 * filemd5, filesize and flag fields, and overrides every accessor for them to use these local
 * copies. As a result, those methods never touch the parent's fields of the same names. The list
 * field is not redeclared, so getList and setList still use the parent's field.
 */
package com.media.editor.material.bean;

import java.io.Serializable;

public class StickerAnimationClassifyBean extends StickerClassifyBean implements Serializable {
    /**
     * Field hiding applies here. Reading bean.id through a StickerClassifyBean-typed reference
     * gives the parent's field, which these setters never write, while getId on the same object
     * returns this one. Use the accessors to stay consistent.
     */
    public String id;
    public String title;
    public String file; //下载地址
    public String shortname; //接口短地址
    public String showindex; //首页是否显示
    public String thumb; //贴纸头像
    public String filemd5; //md5效验信息
    public String filesize; //文件大小
    public String flag;
    public int emoji;   //是否emoji 表情
    /**
     * Reads 0.0 when never set, and nothing in this class checks its range.
     */
    public float showScreenRatio;
    public String pinyinName;
    public int type;//贴纸类型

    @Override
    public String getId() {
        return id;
    }

    public int getEmoji() {
        return emoji;
    }

    @Override
    public String getFile() {
        return file;
    }

    @Override
    public String getFilemd5() {
        return filemd5;
    }

    @Override
    public String getFilesize() {
        return filesize;
    }

    @Override
    public String getFlag() {
        return flag;
    }

    public String getPinyinName() {
        return pinyinName;
    }

    @Override
    public String getShortname() {
        return shortname;
    }

    public float getShowScreenRatio() {
        return showScreenRatio;
    }

    @Override
    public String getShowindex() {
        return showindex;
    }

    @Override
    public String getThumb() {
        return thumb;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setEmoji(int emoji) {
        this.emoji = emoji;
    }

    @Override
    public void setFile(String file) {
        this.file = file;
    }

    @Override
    public void setFilemd5(String filemd5) {
        this.filemd5 = filemd5;
    }

    @Override
    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    @Override
    public void setFlag(String flag) {
        this.flag = flag;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    @Override
    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public void setShowScreenRatio(float showScreenRatio) {
        this.showScreenRatio = showScreenRatio;
    }

    @Override
    public void setShowindex(String showindex) {
        this.showindex = showindex;
    }

    @Override
    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
