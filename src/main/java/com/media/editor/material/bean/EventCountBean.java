/*
 * Serializable holder of two counters, a picture count and a video count, both plain ints that
 * stay 0 until set.
 */
package com.media.editor.material.bean;

import java.io.Serializable;

public class EventCountBean implements Serializable {

    public int picNum;//图片数量
    public int videoNum;//视频数量

    public int getPicNum() {
        return picNum;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public void setPicNum(int picNum) {
        this.picNum = picNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }
}
