/*
 * A settings facade forwards each overridden ISettingControl call to editorInternal, which is
 * bound at construction to the editor_context singleton. Callers reach it through one lazily
 * created shared instance, and getInstance and getSimpleInstance both return that same object.
 * Most methods are one-line delegations that return the delegate's result unchanged. setBgColor
 * adds a notify step, reset talks to editor_context directly, and two setters also write a debug
 * log.
 */
package com.media.editor.video;

import common.log.Logger2;

import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.data.QEMediaCredit;
import com.media.editor.video.data.SubtitleSticker;
import com.media.editor.video.template.TemplateFileConverter;
import com.qihoo.vue.configs.QhEnhancement;
import com.qihoo.vue.configs.QhFilter;

import java.util.List;

public class VideoSettingController implements ISettingControl {
    /**
     * Captured once when the singleton is built; reassigning this field redirects every delegated
     * call at once.
     */
    public ISettingControl editorInternal = editor_context.getInstance();

    public static VideoSettingController instance;

    public static VideoSettingController getInstance()
    {
        // Created on the first call; every later call returns the same object.
        if (instance == null)
        {
            instance = new VideoSettingController();
        }
        return instance;
    }

    /**
     * Uses the same lazy creation and the same static field as getInstance, so both methods hand
     * out one shared object.
     */
    public static VideoSettingController getSimpleInstance() {
        if (instance == null) {
            instance = new VideoSettingController();
        }
        return instance;
    }
    public static VideoSettingController instanceB;

    @Override
    public void clearWatermark() {
        editorInternal.clearWatermark();
    }

    @Override
    public void fileToList(String json, String bg) {
        editorInternal.fileToList(json, bg);
    }

    @Override
    public void filesToList(List<String> items, String bg) {
        editorInternal.filesToList(items, bg);
    }

    @Override
    public String getBgColor() {
        return editorInternal.getBgColor();
    }

    @Override
    public IPlayerControl.DisplayMode getDisplayMode() {
        return editorInternal.getDisplayMode();
    }

    @Override
    public float getEnhancement(QhEnhancement enhancementType) {
        return editorInternal.getEnhancement(enhancementType);
    }

    @Override
    public QhFilter getFilter() {
        return editorInternal.getFilter();
    }

    @Override
    public QEMediaCredit getMediaTailer() {
        return editorInternal.getMediaTailer();
    }

    @Override
    public QEMediaCredit getMediaTitle() {
        return editorInternal.getMediaTitle();
    }

    @Override
    public String getOutputFilePath() {
        return editorInternal.getOutputFilePath();
    }

    @Override
    public int getResolutionHeight() {
        return editorInternal.getResolutionHeight();
    }

    @Override
    public int getResolutionWidth() {
        return editorInternal.getResolutionWidth();
    }

    @Override
    public void listToFile() {
        editorInternal.listToFile();
    }

    @Override
    public void notifyBgColor() {
        editorInternal.notifyBgColor();
    }

    @Override
    public void notifyResolution() {
        editorInternal.notifyResolution();
    }

    /**
     * 清空设置中的水印
     */
    public void reset(){
        // Goes to editor_context directly rather than through editorInternal; the two refer to the
        // same object unless editorInternal has been reassigned.
        editor_context.getInstance().clearWatermark();
    }

    @Override
    public void setBgColor(String bgColorString) {
        editorInternal.setBgColor(bgColorString);
        // The notify follows the set inside one call, so the new colour is announced straight
        // away. setResolution has no such step, so a resolution change is only announced through a
        // separate notifyResolution call.
        editorInternal.notifyBgColor();
    }

    @Override
    public void setBitRate(int kbps) {
        editorInternal.setBitRate(kbps);
    }

    @Override
    public void setDisplayMode(IPlayerControl.DisplayMode mode) {
        editorInternal.setDisplayMode(mode);
    }

    @Override
    public void setEnhancement(QhEnhancement enhancementType, float enhancement) {
        editorInternal.setEnhancement(enhancementType, enhancement);
    }

    @Override
    public void setFilter(QhFilter filter) {
        editorInternal.setFilter(filter);
    }

    @Override
    public void setFrameRate(int frameRate) {
        editorInternal.setFrameRate(frameRate);
    }

    @Override
    public void setMediaTitle(QEMediaCredit mediaTitle, boolean isImageCredit) {
        // isImageCredit passes through unchanged; the title controllers pass true for a cover
        // image and false for a text credit, and null clears the title.
        editorInternal.setMediaTitle(mediaTitle, isImageCredit);
    }

    @Override
    public void setMediaTrailer(QEMediaCredit mediaTailer) {
        editorInternal.setMediaTrailer(mediaTailer);
    }

    @Override
    public void setOutputFilePath(String filePath) {
        Logger2.debug("dbg02", "190723p-VideoSettingController-setOutputFilePath-filePath->" + filePath);
        // Logs the path before forwarding, whereas setResolution logs after forwarding.
        editorInternal.setOutputFilePath(filePath);
    }

    @Override
    public void setProjectThumb(String path) {
        editorInternal.setProjectThumb(path);
    }

    @Override
    public void setResolution(int width, int height) {
        editorInternal.setResolution(width , height);
        Logger2.debug("dbg02", "200426r-VideoSettingController-setResolution-width->" + width + "-height->" + height);
    }

    @Override
    public void setWatermark(String path, int orientation) {
        editorInternal.setWatermark(path, orientation);
    }

    @Override
    public boolean templateToList(TemplateFileConverter converter, SubtitleSticker subtitleChannel, List<String> outputMediaList, Runnable onProgress) {
        // onProgress is handed over as is, so when and how often it runs depends on the delegate;
        // the boolean result is returned untouched.
        return editorInternal.templateToList(converter, subtitleChannel, outputMediaList, onProgress);
    }
}
