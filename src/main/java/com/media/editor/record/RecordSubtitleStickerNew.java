/*
 * Holds one record-mode text sticker as public mutable fields: its text, rendered bitmap path,
 * time span within the clip, recorded voice path, position and selection state. Instances are
 * built empty, copied from another sticker, or filled from a ClipSettings.
 */
package com.media.editor.record;

import app.media.editor.recording.ClipSettings;

/*
    record模式下字幕贴纸信息（文本、bmp图像路径）
*/
public class RecordSubtitleStickerNew {
    public String id;//编辑id，用于临时识别Record的文字贴纸

    public  String strText;//文字
    public  String strSubtitleBmpPath;//图像信息本地路径
    public  long    lStartTimeInClip = 0;//剪辑开始时间
    public  long    lEndTimeInClip = 0;//剪辑结束时间
    public String strRecordSoundPath;//语音录音保存文件路径
    public float fRatioToBottom = (float)0.2;//文字距底部比例
    public  int nOrgWidth = 0;//原始图像宽
    public boolean bSel = false;   //是否选中

    public RecordSubtitleStickerNew(){
    }
    /**
     * Copies every field, id included, so the copy carries the same id.
     */
    public RecordSubtitleStickerNew(RecordSubtitleStickerNew src){
        this.strText = src.strText;
        this.strSubtitleBmpPath = src.strSubtitleBmpPath;
        this.lStartTimeInClip = src.lStartTimeInClip;
        this.lEndTimeInClip = src.lEndTimeInClip;
        this.strRecordSoundPath = src.strRecordSoundPath;
        this.fRatioToBottom = src.fRatioToBottom;
        this.nOrgWidth = src.nOrgWidth;
        this.bSel = src.bSel;
        this.id = src.id;
    }
    /**
     * Fills fields from ClipSettings members with other names, such as sourcePath into the text
     * and speed into fRatioToBottom; id is not set here and stays null.
     */
    public RecordSubtitleStickerNew(ClipSettings src){
        this.strText = src.sourcePath;
        this.strSubtitleBmpPath = src.outputPath;
        this.lStartTimeInClip = src.inPoint;
        this.lEndTimeInClip = src.outPoint;
        this.strRecordSoundPath = src.name;
        this.fRatioToBottom = src.speed;
        this.nOrgWidth = src.rotation;
        this.bSel = src.flipped;
    }
}
