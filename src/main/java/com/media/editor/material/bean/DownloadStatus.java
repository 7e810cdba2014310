package com.media.editor.material.bean;

import java.io.Serializable;

/**
 * Enum constants serialize by name, so renaming one breaks stored values.
 */
public enum  DownloadStatus implements Serializable {
    NONE,//未开始状态
    DOWNLOADING,//下载中
    LOADED,//下载完成
    NOT_NEED;//不需要下载
}
