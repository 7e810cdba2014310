package com.media.editor.video;

import com.media.editor.video.data.QEMediaCredit;
import com.media.editor.video.data.SubtitleSticker;
import com.media.editor.video.template.TemplateFileConverter;
import com.qihoo.vue.configs.QhEnhancement;
import com.qihoo.vue.configs.QhFilter;
import java.util.List;

/**
 * Implemented by editor_context and by its facade VideoSettingController.
 */
public interface ISettingControl {

    void clearWatermark();
    void fileToList(String json, String bg);
    void filesToList(List<String> items, String bg);
    String getBgColor();
    IPlayerControl.DisplayMode getDisplayMode();
    float getEnhancement(QhEnhancement enhancementType);
    QhFilter getFilter();
    QEMediaCredit getMediaTailer();
    QEMediaCredit getMediaTitle();
    String getOutputFilePath();
    int getResolutionHeight();
    int getResolutionWidth();
    void listToFile();
    void notifyBgColor();
    void notifyResolution();
    void setBgColor(String bgColorString);
    void setBitRate(int kbps);
    void setDisplayMode(IPlayerControl.DisplayMode mode);
    void setEnhancement(QhEnhancement enhancementType, float enhancement);
    void setFilter(QhFilter filter);
    void setFrameRate(int frameRate);
    void setMediaTitle(QEMediaCredit mediaTitle, boolean isImageCredit);
    void setMediaTrailer(QEMediaCredit mediaTailer);
    void setOutputFilePath(String filePath);
    void setProjectThumb(String path);
    void setResolution(int width, int height);
    void setWatermark(String path, int orientation);
    boolean templateToList(TemplateFileConverter converter, SubtitleSticker subtitleChannel, List<String> outputMediaList, Runnable onProgress);
}
