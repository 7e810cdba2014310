/*
 * A plain holder pairs a watermark template id with its file path, readable through the public
 * fields or the getters.
 */
package com.media.editor.video.data;

/**
 * 动态水印模板数据封装
 */

public class DynamicWatermarkSticker {

    public String strPath;
    public String strId;



    public String getId() {
        return strId;
    }

    public String getPath() {
        return strPath;
    }

    public void setId(String strId) {
        this.strId = strId;
    }

    public void setPath(String strPath) {
        this.strPath = strPath;
    }



}
