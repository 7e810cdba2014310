/*
 * Serializable base for downloadable material items, holding the download state, selection, sort
 * order, local file path and a view tag. copy duplicates only these fields into a new plain
 * BaseMaterialBean, and getDownloadStatus swaps a missing status for NONE.
 */
package com.media.editor.material.bean;

import app.network2.NetworkStub;

import java.io.Serializable;

public class BaseMaterialBean extends NetworkStub implements Serializable {
    //下载状态
    public DownloadStatus downloadStatus;
    //是否自动下载
    public boolean        isAutoDownload = false;
    //是否已选择
    public boolean        isSelected;
    //本地视图存储对象(本地使用)
    public Object         viewTag;
    //排序号
    public int            sortId;
    //文件路径
    public String         filePath;

    /**
     * 父类copy
     */
    public BaseMaterialBean copy() {
        // The result is always a BaseMaterialBean, even when this is a subclass, and only the six
        // fields declared here are set.
        BaseMaterialBean baseMaterialBean = new BaseMaterialBean();
        // Goes through the getter, so a null status comes across as NONE.
        baseMaterialBean.setDownloadStatus(getDownloadStatus());
        baseMaterialBean.setSelected(isSelected());
        // The view tag object itself is shared between the copy and the source.
        baseMaterialBean.setViewTag(getViewTag());
        baseMaterialBean.setSortId(getSortId());
        baseMaterialBean.setFilePath(getFilePath());
        baseMaterialBean.setAutoDownload(isAutoDownload());
        return baseMaterialBean;
    }

    /**
     * 下载状态，未设置时为 NONE
     */
    public DownloadStatus getDownloadStatus() {
        if (downloadStatus == null) {
            // Stores the default, so later direct reads of the field also see NONE.
            downloadStatus = DownloadStatus.NONE;
        }
        return downloadStatus;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getSortId() {
        return sortId;
    }

    public Object getViewTag() {
        return viewTag;
    }

    public boolean isAutoDownload() {
        return isAutoDownload;
    }

    public boolean isSelected() {
        return isSelected;
    }



    public void setAutoDownload(boolean autoDownload) {
        isAutoDownload = autoDownload;
    }

    public void setDownloadStatus(DownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public void setViewTag(Object viewTag) {
        this.viewTag = viewTag;
    }
}
