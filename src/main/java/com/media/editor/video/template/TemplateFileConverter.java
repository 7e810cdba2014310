/*
 * Loads a template package's project.json, turns its playlist, preset, frame, subtitle, ASS
 * subtitle and face-swap sections into fields, and later merges the user's chosen media with those
 * presets into the editor's clip list. readFile, readByCache or readLocalTest must run first,
 * because they set mTemplateData, mFolderPath and mStrJson and call parseTemplateResData, whose
 * results the selection methods read. setSelResList, setFcSel and updateSelResListFromCache clear
 * and rebuild mlstSelRes and the EditorController clip list and number the clips by position. The
 * frame and split flows put only presets or one frame into that list and pass the user's picks on
 * as PIP paths. ASS font and text preparation runs through handleAssFileInfo in an AsyncTask or a
 * posted Runnable before the subtitle list is pushed to editor_context, and the editor callback
 * then opens a packaging fragment.
 */
package com.media.editor.video.template;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import common.log.Logger2;
import app.clip.FlowLogToFile;
import app.cloud.config.ResourceUtils;
import common.editor.core.util.TimeTracker;
import app.cloud.config.ToastUtils;
import app.cloud.config.ZipUtils;
import app.fragment.FragmentBridge;
import app.config3.CoverPathProvider;
import app.config3.ProgressDialogHelper;
import app.editor.material.PathManager;

import com.media.editor.Course.Tools;
import com.media.editor.R;
import com.media.editor.fragment.Fragment_Sort;
import com.media.editor.scan.MediaBean;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.util.FileUtil;
import com.media.editor.video.EditorController;
import com.media.editor.video.TitleMediaController;
import com.media.editor.video.VideoSettingController;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.PIPVideoSticker;
import com.media.editor.video.data.SubtitleSticker;
import com.media.editor.video.template.packaging.Fragment_Packaging_Template;
import com.media.editor.video.template.packaging.Fragment_Packaging_Template_Frame;
import com.qihoo.qme_glue.MainRunner;
import com.qihoo.qme_glue.UIUpdateCallback;
import com.qihoo.vue.configs.QhAss;
import com.qihoo.vue.configs.QhDisplayMode;
import com.qihoo.vue.configs.QhLayerCombine;
import com.qihoo.vue.internal.data.Group;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the parsed template state in public mutable fields that the parsing methods, the selection
 * methods and the background tasks all share. The instance is passed to templateToList and the
 * packaging fragment as TemplateFileConverter.this, so those see the same fields.
 */
public class TemplateFileConverter {


    // 模板文件夹路径
    public String mDir;
    /**
     * Template folder with a trailing separator, built as templateDir plus filemd5 (or test) plus
     * a separator. It is set only while empty, so the first read fixes it for this instance.
     * Relative paths from project.json are appended to it, and isInsideFolder uses it as the bound
     * for written files.
     */
    public String mFolderPath;
    // 当前模板是否支持
    public boolean mSupport = false;
    // 最小素材数量
    public int mMinResCount = 0;
    // 最大素材数量
    public int mResCount = 0;
    // 封面展示时长
    public int coverTime;
    /**
     * Subtitle length limit. It takes the maxTextLen of the last non-null subtitlelist entry, then
     * each adaptable ASS entry's maxLens overrides it; both default to 16.
     */
    public int mMaxTitleTextCount = 16;
    // 素材固定时长
    public ArrayList<Long> mlstResFixDuration = new ArrayList<>();
    /**
     * Preset clips with index >= 0 and duration > 0, sorted by descending index once parsing ends.
     */
    public ArrayList<PresetResData> mlstPresetRes = new ArrayList<>();
    /**
     * One entry per non-null framresList object; the list is rebuilt on every parse.
     */
    public ArrayList<FrameResData> mlstFrameRes = new ArrayList<>();
    // 最终选中的列表
    public ArrayList<MediaData> mlstSelRes = new ArrayList<>();
    /**
     * Raw project.json text. parseTemplateResData and the selection methods parse it again each
     * time they need playlist entries.
     */
    public String mStrJson;
    public TemplateData mTemplateData;
    // 换脸模板专用
    public String mFC_bg_subtitle_path;
    public String mFC_thumb_subtitle_path;
    public String mFC_bg_face_path;
    public String mFC_thumb_face_path;
    public String mFC_pip_cover_path;
    public String mFC_preset_notify_path;
    /**
     * Preset layout values copied as read from the face-swap entry; each defaults to 0.
     */
    public int translateX_pre;
    public int translateY_pre;
    public int width_pre;
    public int height_pre;
    /**
     * Face-swap subtitle that the user edits through setFcSubtitleText.
     */
    public SubtitleSticker mFcSubtitle;
    // 原始主字幕模板，用于更新
    public SubtitleSticker mFcSubtitleSave;
    /**
     * Face-swap PIP sticker. It stays null when no qutui_list entry has qutui_pipe, and setFcSel
     * reports that case with a toast.
     */
    public PIPVideoSticker mFcPip;
    /**
     * Set by the read methods. While it is null, resToPipImpl returns early and setSelResList's
     * ASS branch skips the editor step.
     */
    public Activity mActivity;
    public Group<QhAss> mAssSubtitlesGroup;
    /**
     * Editable subtitle text. It starts as the first subtitlelist text, and an adaptable ASS
     * entry's default text overrides it. When it differs from an ASS default, handleAssFileInfo
     * writes a modified copy of that ASS file.
     */
    public String mFirstSubtitle;
    /**
     * fonts.conf template from the app assets, read on first need and reused for later entries and
     * later calls.
     */
    public String mstrFontsConfContent;
    public String mstrFontsConf;

    /**
     * Creates the ASS group up front, so the parse and handle methods can call size() before any
     * template is read.
     */
    public TemplateFileConverter() {
        mAssSubtitlesGroup = new Group<QhAss>();
    }

    /**
     * Returns the fontconfig cache directory, creating it when absent. The path is the fontconfig
     * dir path with .fontconfig appended directly, with no separator added here. It replaces the
     * yyyy placeholder in the written fonts.conf.
     */
    private String createFontCacheFolder() {
        String fontCachePath = PathManager.getDirPath("fontconfig");
        fontCachePath += ".fontconfig";
        if (!FileUtil.isDirExists(fontCachePath)) {
            FileUtil.createDir(fontCachePath);
        }
        return fontCachePath;
    }

    /**
     * Prepares each ASS entry for rendering. It copies the entry's font into the template's
     * font_ass folder, writes one fonts.conf per call with both folders filled in, and points
     * every entry at it. It also rewrites adaptable subtitle files when the editable text differs
     * from their default. All of this is file I/O, so callers run it in doInBackground or a posted
     * Runnable and then push mAssSubtitlesGroup to editor_context.
     */
    private void handleAssFileInfo() {
        String fontCachePath = createFontCacheFolder();
        // Stays empty until the first successful write. After that, fonts.conf is not written
        // again in this call, and every later entry gets the same path. If the substituted text is
        // empty, the write is tried again on the next entry.
        String configPath = "";
        for (int i = 0; i < mAssSubtitlesGroup.size(); i++) {
            QhAss ass = mAssSubtitlesGroup.get(i);
            // Source font sits in the template root; the copy goes into the font_ass subfolder
            // created just below.
            String fontTrueFile = mFolderPath + ass.fontName;
            String loadFont = mFolderPath + "font_ass";
            if (!FileUtil.isDirExists(loadFont)) {
                FileUtil.createDir(loadFont);
            }
            String fontTargetFile = loadFont + File.separator + ass.fontName;
            // The copy is skipped when the target already exists, or when it resolves outside
            // mFolderPath, for example a fontName holding ../ segments that climb out of the
            // folder.
            if (!FileUtil.isFileExists(fontTargetFile) && isInsideFolder(fontTargetFile)) {
                FileUtil.copyFile(fontTrueFile, fontTargetFile);
            }
            if (TextUtils.isEmpty(mstrFontsConfContent)) {
                mstrFontsConfContent = ResourceUtils.readAssetText("fonts.conf");
            }
            if (TextUtils.isEmpty(configPath)) {
                // xxxx becomes the font_ass folder and yyyy becomes the cache folder in the asset
                // text before it is written into the template folder.
                String strFontContent = mstrFontsConfContent.replace("xxxx", loadFont).replace("yyyy", fontCachePath);
                File file = new File(mFolderPath, "fonts.conf");
                if (!TextUtils.isEmpty(strFontContent)) {
                    FileUtil.writeFile(file, strFontContent);
                    configPath = mFolderPath + "fonts.conf";
                }
            }
            // Assigned even when it is still empty because no config could be written yet.
            ass.configPath = configPath;
            // 处理自适应字幕读取,如果文字非默认文字，需要修改ass文件
            if (ass.IsAdaptable == 1 && !TextUtils.isEmpty(mFirstSubtitle)) {
                // 自适应字幕
                String modifyPath = mFolderPath + "modify_" + ass.assFileName;
                // The comparison ignores case, so text that differs only in letter case keeps the
                // default file and the default assPath.
                if (mFirstSubtitle.compareToIgnoreCase(ass.defaultText) != 0 && isInsideFolder(modifyPath)) {
                    // 替换操作
                    AssFileLoader loader = new AssFileLoader();
                    // The edit always starts from assDefaultPath, so repeated calls replace the
                    // default text once instead of stacking edits on the last modified copy.
                    loader.readFile(ass.assDefaultPath);
                    loader.modifyText(ass.defaultText, mFirstSubtitle);
                    // assPath is redirected before saving, so whoever reads the group later loads
                    // the edited copy.
                    ass.assPath = modifyPath;
                    loader.saveFile(ass.assPath);
                }
            }
        }
    }

    /**
     * Returns true only when the path canonically resolves to a strict descendant of mFolderPath.
     * The folder itself is rejected, and so is any path that cannot be canonicalized. A sibling
     * folder sharing a prefix is also rejected: /t/abc2/x is not inside /t/abc.
     */
    private boolean isInsideFolder(String path) {
        try {
            String base = new File(mFolderPath == null ? "" : mFolderPath).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending the separator is what rejects same-prefix siblings such as abc2 against
            // abc.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads face-swap settings from qutui_list. Each entry overwrites the fields set by earlier
     * ones, so the last entry carrying qutui_pipe or subtitlelist wins for that part.
     */
    private void parseChangeFaceInfo(JSONObject root) {
        if (root == null) {
            return;
        }
        // 换脸配置
        JSONArray qutuiArray = root.optJSONArray("qutui_list");
        if (qutuiArray != null && qutuiArray.length() > 0) {
            for (int i = 0; i < qutuiArray.length(); i++) {
                JSONObject qutuiObject = qutuiArray.optJSONObject(i);
                if (qutuiObject == null) {
                    continue;
                }
                // 换脸视频
                JSONObject qutuiFaceJson = qutuiObject.optJSONObject("qutui_pipe");
                // When one entry carries both a pipe and subtitles, its preview_image and
                // thum_image are used for the face paths and for the subtitle paths below.
                if (qutuiFaceJson != null) {
                    mFC_bg_face_path = qutuiObject.optString("preview_image");
                    mFC_thumb_face_path = qutuiObject.optString("thum_image");
                    mFC_preset_notify_path = qutuiObject.optString("face_preset");
                    translateX_pre = qutuiObject.optInt("translateX_pre", 0);
                    translateY_pre = qutuiObject.optInt("translateY_pre", 0);
                    width_pre = qutuiObject.optInt("width_pre", 0);
                    height_pre = qutuiObject.optInt("height_pre", 0);
                    // A sticker is created even when the time range is not positive; in that case
                    // it keeps only its defaults and bFaceMode stays unset.
                    mFcPip = new PIPVideoSticker();
                    // Example: startTime 2000 and endTime 5000 give a duration of 3000. Playback
                    // then starts 2000 into the source, and the sticker spans 0 to 3000 in the
                    // same units.
                    long duration = qutuiFaceJson.optLong("endTime", 0) - qutuiFaceJson.optLong("startTime", 0);
                    if (duration > 0) {
                        mFcPip.setPlayOffsetTime(qutuiFaceJson.optLong("startTime"));
                        mFcPip.setRange(0, duration + 0);
                        mFcPip.setWidth(qutuiFaceJson.optInt("width", 0));
                        mFcPip.setHeight(qutuiFaceJson.optInt("height", 0));
                        mFcPip.setTranslateX(qutuiFaceJson.optInt("translateX", 0));
                        mFcPip.setTranslateY(qutuiFaceJson.optInt("translateY", 0));
                        mFcPip.bFaceMode = true;
                        // 换脸动画
                        mFcPip.mStrFaceJsonPath = mFolderPath + qutuiFaceJson.optString("android_antimation_json_path");
                        // 特效
                        int nLayerCombine = qutuiFaceJson.optInt("layerCombine", 0);
                        // Only ordinals strictly between NORMAL and LAYER_COMBINE_MAX are
                        // accepted. This keeps the values() index in bounds, and NORMAL or
                        // out-of-range numbers leave the sticker's default.
                        if (nLayerCombine > QhLayerCombine.NORMAL.ordinal()
                                && nLayerCombine < QhLayerCombine.LAYER_COMBINE_MAX.ordinal()) {
                            mFcPip.setLayerCombine(QhLayerCombine.values()[nLayerCombine]);
                        }
                        // 透明度
                        int nAlpha = qutuiFaceJson.optInt("layerIntensity", 0);
                        // An intensity from 1 to 100 is applied; 0, negative values or values
                        // above 100 keep the default.
                        if (nAlpha > 0 && nAlpha <= 100) {
                            mFcPip.setLayerIntensity(nAlpha);
                        }
                    }
                }
                // 换脸字幕
                JSONArray subTitleArray = qutuiObject.optJSONArray("subtitlelist");
                if (subTitleArray != null && subTitleArray.length() > 0) {
                    mFC_bg_subtitle_path = qutuiObject.optString("preview_image");
                    mFC_thumb_subtitle_path = qutuiObject.optString("thum_image");
                    // 只使用第一个
                    JSONObject subTitleObject = subTitleArray.optJSONObject(0);
                    // Two stickers are parsed from the same object. mFcSubtitle takes the user's
                    // edits, while mFcSubtitleSave keeps the template values until setFcSel copies
                    // the edited text into it.
                    mFcSubtitle = new SubtitleSticker();
                    mFcSubtitle.parseJSON(subTitleObject);
                    // The limit is -1 when maxTextLen is absent.
                    mFcSubtitle.faceTitleMaxSize = subTitleObject.optInt("maxTextLen", -1);
                    String fontPath = mFolderPath + subTitleObject.optString("fontPath");
                    String propertyPath = mFolderPath + subTitleObject.optString("json_path");
                    // The font and property paths are applied only when both files exist;
                    // otherwise the sticker keeps whatever parseJSON set.
                    if (FileUtil.isFileExists(fontPath) && FileUtil.isFileExists(propertyPath)) {
                        mFcSubtitle.setFontTypefacePath(fontPath);
                        mFcSubtitle.setTextJsonPropertyPath(propertyPath);
                    }
                    mFcSubtitleSave = new SubtitleSticker();
                    mFcSubtitleSave.parseJSON(subTitleObject);
                    mFcSubtitleSave.faceTitleMaxSize = subTitleObject.optInt("maxTextLen", -1);
                    String fontSavePath = mFolderPath + subTitleObject.optString("fontPath");
                    String propertySavePath = mFolderPath + subTitleObject.optString("json_path");
                    if (FileUtil.isFileExists(fontSavePath) && FileUtil.isFileExists(propertySavePath)) {
                        mFcSubtitleSave.setFontTypefacePath(fontSavePath);
                        mFcSubtitleSave.setTextJsonPropertyPath(propertySavePath);
                    }
                }

            }
        }
    }

    /**
     * Parses mStrJson into the fields above. It returns false on any exception, or for a type 1
     * template without a playlist, and true otherwise. Sections are read in a fixed order and
     * later ones override earlier ones: ASS entries override subtitlelist values, and the
     * template-type switch replaces the mResCount taken from the playlist.
     */
    private boolean parseTemplateResData() {
        try {
            JSONObject root = new JSONObject(mStrJson);
            int ver = root.optInt("MinVersion");
            try {
                // A missing or non-numeric coverTime reads as 0.
                coverTime = root.optInt("coverTime");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (ver <= -1) {
                mSupport = true;
            }
            mMinResCount = root.optInt("minPlaylistCount");
            mFC_pip_cover_path = root.optString("cover", "");
            JSONArray playLists = root.optJSONArray("playlist");
            if (playLists != null && playLists.length() > 0) {
                // Counts every playlist slot, including entries that are not objects, so it can
                // exceed the size of mlstResFixDuration.
                mResCount = playLists.length();
                for (int i = 0; i < playLists.length(); i++) {
                    JSONObject sub = playLists.optJSONObject(i);
                    if (sub != null) {
                        mlstResFixDuration.add(sub.optLong("duration", 0));
                    }
                }
            } else {
                // A type 1 template needs a playlist. This early return skips presets, frames,
                // subtitles and ASS parsing, so those fields keep their earlier values.
                if (mTemplateData.templatetype == 1) {
                    return false;
                }
            }

            JSONArray preArray = root.optJSONArray("presetList");
            if (preArray != null && preArray.length() > 0) {
                // Cleared only when the new template has presets; otherwise the instance keeps its
                // previous list.
                mlstPresetRes.clear();
                for (int i=0; i<preArray.length(); i++) {
                    JSONObject subObject = preArray.optJSONObject(i);
                    if (subObject != null) {
                        PresetResData presetResData = new PresetResData();
                        // 预置位置
                        presetResData.index = subObject.optInt("index", -1);
                        presetResData.lDuration = subObject.optLong("duration", 0);
                        presetResData.type = subObject.optString("type", "video");
                        presetResData.editable = subObject.optInt("editable", 0);
                        // Preset paths are built from templateDir and filemd5, not from
                        // mFolderPath, so they can differ from it when mFolderPath fell back to
                        // the test folder or was set earlier.
                        String preDir = PathManager.templateDir + mTemplateData.filemd5 + File.separator;
                        JSONArray pathJsonArray = null;
                        if (subObject.has("pathList")) {
                            pathJsonArray = subObject.optJSONArray("pathList");
                        }
                        // pathList takes precedence over path, and only its first element is used.
                        if (pathJsonArray != null && pathJsonArray.length() > 0) {
                            presetResData.path = preDir + pathJsonArray.get(0);
                        } else {
                            presetResData.path = preDir + subObject.optString("path");
                        }
                        // A preset without an index of 0 or more and a positive duration is not
                        // kept.
                        if (presetResData.index >= 0 && presetResData.lDuration > 0) {
                            presetResData.mediaBean.path = presetResData.path;
                            presetResData.mediaBean.duration = presetResData.lDuration;
                            // Only the exact string video gives type 0; any other type is treated
                            // as an image, type 1.
                            if ("video".equals(presetResData.type)) {
                                presetResData.mediaBean.type = 0;
                            } else {
                                presetResData.mediaBean.type = 1;
                            }
                            presetResData.mediaBean.mediaData = new MediaData();
                            if (presetResData.mediaBean.type == 0) {
                                Fragment_Sort.fillDataFromBean(presetResData.mediaBean.mediaData, presetResData.mediaBean);
                            } else if (presetResData.mediaBean.type == 1) {
                                // Images take their end time from the preset duration; videos take
                                // their timing from the bean through fillDataFromBean.
                                Fragment_Sort.fillImageDataWithEndTime(presetResData.mediaBean.mediaData, presetResData.mediaBean, presetResData.lDuration);
                            }
                            // 解析额外信息
                            JSONObject extraInfo = subObject.optJSONObject("extraInfo");
                            if (extraInfo != null) {
                                presetResData.mediaBean.mediaData.fillTemplateInfo(extraInfo);
                            }
                            // bPresetRes and strPresetPath mark the clip as coming from the
                            // template, and bPresetEditable mirrors editable == 1.
                            presetResData.mediaBean.mediaData.bPresetRes = true;
                            if (presetResData.editable == 1) {
                                presetResData.mediaBean.mediaData.bPresetEditable = true;
                            } else {
                                presetResData.mediaBean.mediaData.bPresetEditable = false;
                            }
                            presetResData.mediaBean.mediaData.strPresetPath = presetResData.path;
                            mlstPresetRes.add(presetResData);
                        }
                    }
                }
            }

            // Always cleared, so a template without framresList leaves no frames from an earlier
            // parse.
            mlstFrameRes.clear();
            JSONArray frameArray = root.optJSONArray("framresList");
            if (frameArray != null && frameArray.length() > 0) {
                for (int i = 0; i < frameArray.length(); i++) {
                    JSONObject frameObject = frameArray.optJSONObject(i);
                    if (frameObject == null) {
                        continue;
                    }
                    String path = "";
                    FrameResData frameResData = new FrameResData();
                    // video takes precedence when both keys exist. With neither key, the path is
                    // the template folder itself and the type keeps FrameResData's default.
                    if (frameObject.has("video")) {
                        path = frameObject.optString("video");
                        frameResData.type = "video";
                    } else if (frameObject.has("pic")) {
                        path = frameObject.optString("pic");
                        frameResData.type = "pic";
                    }
                    // Both volumes default to 100, and getInitFrameVideoVolume and
                    // getInitFrameBgmVolume read them from the first frame.
                    frameResData.nVideoVolume = frameObject.optInt("soundVolume", 100);
                    frameResData.nBgmVolume = frameObject.optInt("bgmVolume", 100);
                    String preDir = PathManager.templateDir + mTemplateData.filemd5 + File.separator;
                    frameResData.path = preDir + path;
                    frameResData.mediaBean.path = frameResData.path;
                    if ("video".equals(frameResData.type)) {
                        frameResData.mediaBean.type = 0;
                    } else {
                        frameResData.mediaBean.type = 1;
                    }
                    mlstFrameRes.add(frameResData);
                }
            }
            // 解析字幕
            JSONArray subArray = root.optJSONArray("subtitlelist");
            if (subArray != null && subArray.length() > 0) {
                for (int i = 0; i < subArray.length(); i++) {
                    JSONObject subObject = subArray.optJSONObject(i);
                    // The text is taken only from entry 0; if that entry is not an object,
                    // mFirstSubtitle keeps its previous value at this step.
                    if (subObject != null && i == 0) {
                        mFirstSubtitle = subObject.optString("text");
                    }
                    if (subObject != null) {
                        // Reassigned for every non-null entry, so the last entry's maxTextLen
                        // wins.
                        mMaxTitleTextCount = subObject.optInt("maxTextLen", 16);
                    }

                }
            }
            // ass字幕
            mAssSubtitlesGroup.clear();
            JSONArray jsonAssArray = root.optJSONArray("asssubconfig");
            if (jsonAssArray != null && jsonAssArray.length() > 0) {
                for (int i = 0; i < jsonAssArray.length(); i++) {
                    // getJSONObject throws for an entry that is not an object, which ends the
                    // whole parse with false.
                    JSONObject assObject = jsonAssArray.getJSONObject(i);
                    if (assObject == null) {
                        continue;
                    }
                    QhAss ass = new QhAss();
                    // assPath starts equal to the default path; handleAssFileInfo or
                    // changeAssEditableSubtitle may later redirect it to a modify_ copy.
                    ass.assPath = mFolderPath + assObject.optString("filePath");
                    ass.assDefaultPath = ass.assPath;
                    ass.assFileName = assObject.optString("filePath");
                    ass.fontName = assObject.optString("fontPath");
                    // 处理自适应
                    ass.IsAdaptable = assObject.optInt("IsAdaptable", 0);
                    // Each adaptable entry overrides mMaxTitleTextCount and mFirstSubtitle from
                    // subtitlelist; when there are several, the last one wins.
                    if (ass.IsAdaptable == 1) {
                        mMaxTitleTextCount = assObject.optInt("maxLens", 16);
                        ass.defaultText = assObject.optString("Text");
                        mFirstSubtitle = ass.defaultText;
                    }
                    // Seek time defaults to 0 and is returned by getEditableSubtitleSeekTime for
                    // the first adaptable entry.
                    ass.seektime = assObject.optInt("seektime", 0);
                    mAssSubtitlesGroup.append(ass);
                }
            }

            // 换脸模板
            if (mTemplateData.templatetype == 2) {
                parseChangeFaceInfo(root);
            } else if (mTemplateData.templatetype == 4) {
                mResCount = 0;
                // Only pipList entries with an editableInfo object count. getJSONObject throws on
                // an entry that is not an object, which fails the parse.
                JSONArray pipArray = root.optJSONArray("pipList");
                if (pipArray != null && pipArray.length() > 0) {
                    for (int i = 0; i < pipArray.length(); i++) {
                        JSONObject object = pipArray.getJSONObject(i);
                        if (object.optJSONObject("editableInfo") != null) {
                            mResCount++;
                        }
                    }
                }
            } else if (mTemplateData.templatetype == 5) {
                mResCount = 1;
            }


            // 将预置列表按照index进行排序
            if (!mlstPresetRes.isEmpty()) {
                // Sorts by descending index. The subtraction cannot overflow because only indexes
                // of 0 or more are kept. The selection methods walk this list from its end, so the
                // smallest index is inserted first. Example: indexes 1, 3, 0 sort to 3, 1, 0 and
                // are inserted in the order 0, 1, 3.
                Comparator compartor = new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        PresetResData left = (PresetResData) lhs;
                        PresetResData right = (PresetResData) rhs;
                        return right.index - left.index;
                    }
                };
                Collections.sort(mlstPresetRes, compartor);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Face-swap asset getters return mFolderPath plus the stored relative path, so a read method
     * must have set mFolderPath first.
     */
    public String getFcSubtitleBgPath() {
        return mFolderPath + mFC_bg_subtitle_path;
    }

    public String getFcSubtitleThumbPath() {
        return mFolderPath + mFC_thumb_subtitle_path;
    }

    public String getFcFaceBgPath() {
        return mFolderPath + mFC_bg_face_path;
    }

    public String getFcFaceThumbPath() {
        return mFolderPath + mFC_thumb_face_path;
    }

    public String getPipCoverPath() {
        return mFolderPath + mFC_pip_cover_path;
    }

    public String getFCPresetNotifyPath() {
        return mFolderPath + mFC_preset_notify_path;
    }

    public SubtitleSticker getFcSubtitle() {
        return mFcSubtitle;
    }

    /**
     * Ignored when the template defined no face-swap subtitle.
     */
    public void setFcSubtitleText(String text) {
        if (mFcSubtitle != null) {
            mFcSubtitle.setText(text);
        }
    }

    public PIPVideoSticker getFcPipSticker() {
        return mFcPip;
    }

    public ArrayList<FrameResData> getFrameRes() {
        return mlstFrameRes;
    }

    /**
     * Returns the first frame's video volume, or -1 when there are no frames or the first one is
     * null.
     */
    public int getInitFrameVideoVolume() {
        if (mlstFrameRes != null && !mlstFrameRes.isEmpty() && mlstFrameRes.get(0) != null) {
            return mlstFrameRes.get(0).nVideoVolume;
        }
        return -1;
    }

    public int getInitFrameBgmVolume() {
        if (mlstFrameRes != null && !mlstFrameRes.isEmpty() && mlstFrameRes.get(0) != null) {
            return mlstFrameRes.get(0).nBgmVolume;
        }
        return -1;
    }


    /**
     * Rebuilds state for a template already loaded in editor_context. It takes the template from
     * there and returns null if project.json is missing on disk, yet it parses the text returned
     * by getProjectDir rather than that file. The parse result is ignored, so the template is
     * returned even when parsing failed.
     */
    public TemplateData readByCache(Activity activity) {
        mActivity = activity;
        mTemplateData = editor_context.getInstance().getTemplate();
        // 解析project.json文件
        String preDir = PathManager.templateDir + mTemplateData.filemd5 + File.separator;
        File templateJsonFile = new File(preDir, "project.json");
        if (!templateJsonFile.exists()) {
            return null;
        }
        if (TextUtils.isEmpty(mFolderPath)) {
            if (TextUtils.isEmpty(mTemplateData.filemd5)) {
                mFolderPath = PathManager.templateDir + "test" + File.separator;
            } else {
                mFolderPath = PathManager.templateDir + mTemplateData.filemd5 + File.separator;
            }
        }
        // This value is parsed as the template JSON text.
        mStrJson = editor_context.getInstance().getProjectDir();
        parseTemplateResData();
        if (mAssSubtitlesGroup != null && mAssSubtitlesGroup.size() > 0) {
            // new Handler() binds to the calling thread's Looper, so the ASS work runs later on
            // that same thread, after this method has returned; the calling thread must have a
            // Looper.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    handleAssFileInfo();
                    editor_context.getInstance().setAssList(mAssSubtitlesGroup);
                    // The subtitle list is pushed first, then playback is stopped.
                    editor_context.getInstance().stopPlayback();
                }
            });
        }

        return mTemplateData;
    }


    /**
     * Entry point for a newly chosen template. It sets mFolderPath if empty, reads project.json
     * from templateDir/filemd5 and returns the parse result. It returns false when the file is
     * missing or parsing fails.
     */
    public boolean readFile(Activity activity, TemplateData data) {
        mActivity = activity;

        mTemplateData = data;
        if (TextUtils.isEmpty(mFolderPath)) {
            if (TextUtils.isEmpty(mTemplateData.filemd5)) {
                mFolderPath = PathManager.templateDir + "test" + File.separator;
            } else {
                mFolderPath = PathManager.templateDir + mTemplateData.filemd5 + File.separator;
            }
        }
        // 解析project.json文件
        String preDir = PathManager.templateDir + data.filemd5 + File.separator;
        File templateJsonFile = new File(preDir, "project.json");
        if (!templateJsonFile.exists()) {
            return false;
        }
        // mStrJson is replaced only when the file exists, so a missing file leaves the previous
        // JSON in place.
        mStrJson = FileUtil.readFile(templateJsonFile);

        if (!parseTemplateResData()) {
            return false;
        }

        return true;
    }

    /**
     * Loads the local test package by unzipping test.zip into templateDir/test and parsing its
     * project.json into a fresh TemplateData. An unzip failure is only logged, and parsing still
     * runs if project.json is present there. mFolderPath is not set here.
     */
    public void readLocalTest() {
        String zipFile = PathManager.templateDir + "test.zip";
        String targetPath = PathManager.templateDir + "test";
        try {
            ZipUtils.unzip(zipFile, targetPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTemplateData = new TemplateData();
        File templateJsonFile = new File(targetPath, "project.json");
        if (!templateJsonFile.exists()) {
            return;
        }
        File jsonFile = new File(targetPath, "project.json");
        if (jsonFile.exists()) {
            mStrJson = FileUtil.readFile(jsonFile);
            parseTemplateResData();
        }
    }

    /**
     * Builds the clip list for a playlist template from the user's picks. Beans become MediaData,
     * playlist entries add template info by position, and presets go in at their indexes; then
     * templateToList renders and a packaging fragment opens. It must follow a successful read,
     * because mStrJson and mTemplateData are used unchecked.
     */
    public void setSelResList(List<MediaBean> list, Activity activity) {
        ProgressDialogHelper.getInstance().showDialogInChildThread(activity);
        mlstSelRes.clear();
        // Records the start time in a shared static that timing code elsewhere reads.
        TimeTracker.startTime = System.currentTimeMillis();
        EditorController.getInstance().getClipList().clear();

        // list解析部分

        if (list != null) {
            long parseStart = System.currentTimeMillis();
            for (int i = 0; i < list.size(); i++) {
                MediaBean mediaBean = list.get(i);

                MediaData mediaData = new MediaData();
                // A bean's own MediaData is reused as is, so the edits below change the caller's
                // object. Otherwise a new one is filled by type, and a bean of any other type
                // stays without a path and is skipped.
                if (mediaBean.mediaData != null) {
                    mediaData = mediaBean.mediaData;
                } else {
                    if (mediaBean.type == 0) {
                        Fragment_Sort.fillDataFromBean(mediaData, mediaBean);
                    } else if (mediaBean.type == 1) {
                        Fragment_Sort.fillImageData(mediaData, mediaBean);
                    }
                }
                if (TextUtils.isEmpty(mediaData.path)) {
                    continue;
                }
                mlstSelRes.add(mediaData);
            }
            Log.d("editor333", "QhMediaInfo parsetime = " + (System.currentTimeMillis() - parseStart));

            long fillStart = System.currentTimeMillis();
            try {
                JSONObject json = new JSONObject(mStrJson);
                // getJSONArray throws when playlist is missing; that is caught and leaves the
                // clips without template info. An empty playlist instead returns from the whole
                // method before presets, the clip list and the editor steps.
                JSONArray resArray = json.getJSONArray("playlist");
                if (resArray == null || resArray.length() == 0) {
                    return;
                }
                // Template info is applied position by position, and only when the picks fit the
                // playlist; with more picks than entries, none of them get it. Example: 3 picks
                // and 5 entries fill picks 0 to 2 from entries 0 to 2.
                if (mlstSelRes.size() <= resArray.length()) {
                    for (int i = 0; i < mlstSelRes.size(); i++) {
                        JSONObject jsonTemplateInfo = resArray.getJSONObject(i);
                        mlstSelRes.get(i).fillTemplateInfo(jsonTemplateInfo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("editor333", "QhMediaInfo parsetime = " + (System.currentTimeMillis() - fillStart));
        }


        // Walking from the end inserts presets in ascending index, so each index is a final
        // position. Example: picks A, B, C with presets at 0 and 3 become P0, A, B, C and then P0,
        // A, B, P3, C. A preset whose index exceeds the list size at that moment is dropped.
        for (int i = mlstPresetRes.size() - 1; i >= 0; i--) {
            PresetResData presetResData = mlstPresetRes.get(i);
            if (presetResData.index >= 0 && presetResData.index <= mlstSelRes.size()) {
                if (presetResData.mediaBean != null && presetResData.mediaBean.mediaData != null) {
                    MediaData mediaData = presetResData.mediaBean.mediaData;
                    mlstSelRes.add(presetResData.index, mediaData);
                }
            }
        }

        // The editor context is reset before the new clips are registered, so none of the old
        // clips remain.
        editor_context.getInstance().reset2(false);
        for (int i = 0; i < mlstSelRes.size(); i++) {
            MediaData mediaData = mlstSelRes.get(i);
            // index is set to the final position, which includes the inserted presets.
            mediaData.index = i;
            EditorController.getInstance().getClipList().add(mlstSelRes.get(i));
        }


        // mDir and a new flow log are created only once per instance, on the first selection;
        // setCoverBitmap names the cover after that log file.
        if (TextUtils.isEmpty(mDir)) {
            FlowLogToFile.getInstance().createNewFileLog();
            if (TextUtils.isEmpty(mTemplateData.filemd5)) {
                mDir = PathManager.templateDir + "test" + File.separator;
            } else {
                mDir = PathManager.templateDir + mTemplateData.filemd5 + File.separator;
            }
        }

        // With ASS entries, fonts and modified files are prepared in the background first, and
        // templateToList then runs in onPostExecute. Without them it runs directly, and setAssList
        // is not called.
        if (mAssSubtitlesGroup != null && mAssSubtitlesGroup.size() > 0) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... params) {
                    handleAssFileInfo();
                    return null;
                }

                @Override
                public void onPostExecute(Void aVoid) {
                    if (mActivity != null) {
                        Logger2.log("dev02", "TemplateFileConverter-setSelResList-onPostExecute-01->");
                        editor_context.getInstance().templateToList(TemplateFileConverter.this, mFcSubtitle, null, new Runnable() {
                            @Override
                            public void run() {
                                Logger2.log("dev02", "TemplateFileConverter-setSelResList-onPostExecute-post-01->");
                                // Inside the render callback, the prepared subtitle list is pushed
                                // before the packaging fragment is created.
                                editor_context.getInstance().setAssList(mAssSubtitlesGroup);
                                Fragment_Packaging_Template fragment = new Fragment_Packaging_Template();
                                fragment.setContext(mActivity);
                                fragment.setTemplateFileConvert(TemplateFileConverter.this);
                                fragment.setEditableSubtitleText(mFirstSubtitle);
                                FragmentBridge.hideFragment(fragment, 0, 0, 0, 0);
                            }
                        });
                    }
                }
            }.execute();
        } else {
            Logger2.log("dev02", "TemplateFileConverter-setSelResList-onPostExecute-a1->");
            editor_context.getInstance().templateToList(this, mFcSubtitle, null, new Runnable() {
                @Override
                public void run() {
                    Logger2.log("dev02", "TemplateFileConverter-setSelResList-onPostExecute-post-a1->");
                    Fragment_Packaging_Template fragment = new Fragment_Packaging_Template();
                    fragment.setContext(mActivity);
                    fragment.setTemplateFileConvert(TemplateFileConverter.this);
                    fragment.setEditableSubtitleText(mFirstSubtitle);
                    FragmentBridge.hideFragment(fragment, 0, 0, 0, 0);
                }
            });
        }

    }

    public AsyncTask<Void, Void, Void> mAsyncTask = null;

    /**
     * Frame template flow. It acts only when exactly one bean is given and the template has at
     * least one frame; otherwise it does nothing, not even showing the dialog. Every frame gets a
     * MediaData stretched to the bean's duration, the first frame becomes the only main clip, and
     * the bean's path is passed on as a PIP source.
     */
    public void setSelResListByFrame(List<MediaBean> list, Activity activity) {
        if (list != null && list.size() == 1 && mlstFrameRes != null && mlstFrameRes.size() >= 1) {
            ProgressDialogHelper.getInstance().showDialogInChildThread(activity);
            mlstSelRes.clear();
            TimeTracker.startTime = System.currentTimeMillis();

            EditorController.getInstance().getClipList().clear();
            // The single pick's duration is passed as the end time for every frame. Example: a
            // 10000 duration makes each frame clip run to 10000, matching the PIP length.
            long duration = list.get(0).duration;
            for (int i = 0; i < mlstFrameRes.size(); i++) {
                FrameResData frameResData = mlstFrameRes.get(i);
                MediaBean mediaBean = frameResData.mediaBean;
                // Replaces any MediaData the frame bean held from an earlier call, so the
                // durations always follow the current pick.
                mediaBean.mediaData = new MediaData();
                if (mediaBean.type == 0) {
                    Fragment_Sort.fillDataWithEndTime(mediaBean.mediaData, mediaBean, duration);
                } else if (mediaBean.type == 1) {
                    Fragment_Sort.fillImageDataWithEndTime(mediaBean.mediaData, mediaBean, duration);
                }
                // 属性设置
                mediaBean.mediaData.bPresetRes = true;
                mediaBean.mediaData.strPresetPath = frameResData.path;
            }
            // Only the first frame goes into the clip list; the other frames get MediaData but are
            // not added here.
            mlstSelRes.add(mlstFrameRes.get(0).mediaBean.mediaData);

            editor_context.getInstance().reset2(false);
            for (int i = 0; i < mlstSelRes.size(); i++) {
                MediaData mediaData = mlstSelRes.get(i);
                mediaData.index = i;
                EditorController.getInstance().getClipList().add(mlstSelRes.get(i));
            }


            if (TextUtils.isEmpty(mDir)) {
                FlowLogToFile.getInstance().createNewFileLog();
                if (TextUtils.isEmpty(mTemplateData.filemd5)) {
                    mDir = PathManager.templateDir + "test" + File.separator;
                } else {
                    mDir = PathManager.templateDir + mTemplateData.filemd5 + File.separator;
                }
            }

            // The chosen media paths go to templateToList as the PIP list instead of into
            // mlstSelRes.
            final List<String> listPipPath = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                listPipPath.add(list.get(i).path);
            }
            if (mAssSubtitlesGroup != null && mAssSubtitlesGroup.size() > 0) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    public Void doInBackground(Void... params) {
                        handleAssFileInfo();
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void aVoid) {
                        resToPipImpl(listPipPath);
                    }
                }.execute();
            } else {
                resToPipImpl(listPipPath);
            }
        }
    }

    /**
     * Split flow. The picks become PIP sources only, and the main clip list holds nothing but
     * presets. It returns without showing a dialog when the list is null or empty.
     */
    public void setSelResListBySplit(List<MediaBean> list, Activity activity) {
        if (list == null || list.size() <= 0) {
            return;
        }
        ProgressDialogHelper.getInstance().showDialogInChildThread(activity);
        mlstSelRes.clear();
        TimeTracker.startTime = System.currentTimeMillis();
        EditorController.getInstance().getClipList().clear();

        // 处理预置位置
        for (int i = mlstPresetRes.size() - 1; i >= 0; i--) {
            PresetResData presetResData = mlstPresetRes.get(i);
            if (presetResData.index >= 0 && presetResData.index <= mlstSelRes.size()) {
                if (presetResData.mediaBean != null && presetResData.mediaBean.mediaData != null) {
                    MediaData mediaData = presetResData.mediaBean.mediaData;
                    mlstSelRes.add(presetResData.index, mediaData);
                }
            }
        }

        editor_context.getInstance().reset2(false);
        for (int i = 0; i < mlstSelRes.size(); i++) {
            MediaData mediaData = mlstSelRes.get(i);
            mediaData.index = i;
            EditorController.getInstance().getClipList().add(mlstSelRes.get(i));
        }


        if (TextUtils.isEmpty(mDir)) {
            FlowLogToFile.getInstance().createNewFileLog();
            if (TextUtils.isEmpty(mTemplateData.filemd5)) {
                mDir = PathManager.templateDir + "test" + File.separator;
            } else {
                mDir = PathManager.templateDir + mTemplateData.filemd5 + File.separator;
            }
        }
        final List<String> listPipPath = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            listPipPath.add(list.get(i).path);
        }
        if (mAssSubtitlesGroup != null && mAssSubtitlesGroup.size() > 0) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... params) {
                    handleAssFileInfo();
                    return null;
                }

                @Override
                public void onPostExecute(Void aVoid) {
                    resToPipImpl(listPipPath);
                }
            }.execute();
        } else {
            resToPipImpl(listPipPath);
        }

    }


    /**
     * Shared tail of the frame and split flows. It saves the template cover as the project cover,
     * pushes the ASS subtitles, then calls templateToList with the PIP paths. The callback opens
     * the frame fragment for type 5 and the regular packaging fragment otherwise. It returns
     * silently when no activity was recorded.
     */
    private void resToPipImpl(List<String> listPipPath) {
        if (mActivity == null) {
            return;
        }
        try {
            ProgressDialogHelper.getInstance().showPipDialog(mActivity);
            // Any exception from loading or saving the cover, such as a null bitmap reaching
            // compress, is caught here, and the flow continues without a cover.
            setCoverBitmap(Tools.loadBitmap(getPipCoverPath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ProgressDialogHelper.getInstance().showDialogInChildThread(mActivity);
        if (mAssSubtitlesGroup != null && mAssSubtitlesGroup.size() > 0) {
            // Here the subtitle list is pushed before rendering, while setSelResList pushes it
            // inside the render callback.
            editor_context.getInstance().setAssList(mAssSubtitlesGroup);
        }
        editor_context.getInstance().templateToList(this, mFcSubtitle, listPipPath, new Runnable() {
            @Override
            public void run() {
                Fragment_Packaging_Template fragment = null;
                // 类型5为画框模板
                if (mTemplateData.templatetype == 5) {
                    fragment = new Fragment_Packaging_Template_Frame();
                } else {
                    fragment = new Fragment_Packaging_Template();
                }
                fragment.setContext(mActivity);
                fragment.setTemplateFileConvert(TemplateFileConverter.this);
                fragment.setEditableSubtitleText(mFirstSubtitle);
                FragmentBridge.hideFragment(fragment, 0, 0, 0, 0);
            }
        });
    }

    /**
     * Face-swap flow. It builds the clip list from presets alone, copies the edited subtitle text
     * into the saved sticker, and renders with that sticker.
     */
    public void setFcSel(Activity activity) {
        // A missing face sticker only shows a toast; the method still continues.
        if (mFcPip == null) {
            ToastUtils.showShort(ResourceUtils.getString(R.string.select_pic));
        }

        ProgressDialogHelper.getInstance().showDialogInChildThread(activity);
        mlstSelRes.clear();
        TimeTracker.startTime = System.currentTimeMillis();

        EditorController.getInstance().getClipList().clear();
        // 处理预置位置
        for (int i = mlstPresetRes.size() - 1; i >= 0; i--) {
            PresetResData presetResData = mlstPresetRes.get(i);
            MediaBean mediaBean = presetResData.mediaBean;
            MediaData mediaData = new MediaData();
            // A preset already has MediaData from parsing, so the fill branches only run for a
            // preset whose MediaData was cleared.
            if (mediaBean.mediaData != null) {
                mediaData = mediaBean.mediaData;
            } else {
                if (mediaBean.type == 0) {
                    Fragment_Sort.fillDataFromBean(mediaData, mediaBean);
                } else if (mediaBean.type == 1) {
                    Fragment_Sort.fillImageDataWithEndTime(mediaData, mediaBean, presetResData.lDuration);
                }
            }
            // bPresetRes is set only on presets that fit at their index; the insertion order
            // follows the example in setSelResList.
            if (presetResData.index >= 0 && presetResData.index <= mlstSelRes.size()) {
                mediaData.bPresetRes = true;
                mlstSelRes.add(presetResData.index, mediaData);
            }
        }

        editor_context.getInstance().reset2(false);
        for (int i = 0; i < mlstSelRes.size(); i++) {
            MediaData mediaData = mlstSelRes.get(i);
            mediaData.index = i;
            EditorController.getInstance().getClipList().add(mlstSelRes.get(i));
        }


        if (TextUtils.isEmpty(mDir)) {
            FlowLogToFile.getInstance().createNewFileLog();
            if (TextUtils.isEmpty(mTemplateData.filemd5)) {
                mDir = PathManager.templateDir + "test" + File.separator;
            } else {
                mDir = PathManager.templateDir + mTemplateData.filemd5 + File.separator;
            }
        }
        // mFcSubtitleSave keeps the template styling and takes the text typed into mFcSubtitle;
        // templateToList receives this copy.
        if (mFcSubtitle != null && mFcSubtitleSave != null) {
            mFcSubtitleSave.setText(mFcSubtitle.getText());
        }

        editor_context.getInstance().templateToList(this, mFcSubtitleSave, null, new Runnable() {
            @Override
            public void run() {
                Fragment_Packaging_Template fragment = new Fragment_Packaging_Template();
                fragment.setContext(mActivity);
                fragment.setTemplateFileConvert(TemplateFileConverter.this);
                fragment.setEditableSubtitleText(mFirstSubtitle);
                FragmentBridge.hideFragment(fragment, 0, 0, 0, 0);
            }
        });
    }

    /**
     * Re-applies a new selection to a template already open in the editor. It rebuilds the clips
     * as setSelResList does and sets the first subtitle sticker's text. It then resets the engine
     * and, on the OnMainRunnerUpdate callback, switches the clip display mode, saves settings with
     * listToFile and opens the packaging fragment. list must not be null, since it is read without
     * a check.
     */
    public void updateSelResListFromCache(List<MediaBean> list, Activity activity) {
        ProgressDialogHelper.getInstance().showDialogInChildThread(activity);
        mlstSelRes.clear();
        EditorController.getInstance().getClipList().clear();

        for (int i = 0; i < list.size(); i++) {
            MediaBean mediaBean = list.get(i);
            MediaData mediaData = new MediaData();
            if (mediaBean.mediaData != null) {
                mediaData = mediaBean.mediaData;
            } else {
                if (mediaBean.type == 0) {
                    Fragment_Sort.fillDataFromBean(mediaData, mediaBean);
                } else if (mediaBean.type == 1) {
                    Fragment_Sort.fillImageData(mediaData, mediaBean);
                }
            }
            if (TextUtils.isEmpty(mediaData.path)) {
                continue;
            }
            mlstSelRes.add(mediaData);
        }

        // As in setSelResList, an empty playlist returns before presets, the clip list and the
        // engine reset.
        try {
            JSONObject json = new JSONObject(mStrJson);
            JSONArray resArray = json.getJSONArray("playlist");
            if (resArray == null || resArray.length() == 0) {
                return;
            }
            if (mlstSelRes.size() <= resArray.length()) {
                for (int i = 0; i < mlstSelRes.size(); i++) {
                    JSONObject jsonTemplateInfo = resArray.getJSONObject(i);
                    mlstSelRes.get(i).fillTemplateInfo(jsonTemplateInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 处理预置位置
        for (int i = mlstPresetRes.size() - 1; i >= 0; i--) {
            PresetResData presetResData = mlstPresetRes.get(i);
            MediaBean mediaBean = presetResData.mediaBean;
            MediaData mediaData = new MediaData();
            if (mediaBean.mediaData != null) {
                mediaData = mediaBean.mediaData;
            } else {
                if (mediaBean.type == 0) {
                    Fragment_Sort.fillDataFromBean(mediaData, mediaBean);
                } else if (mediaBean.type == 1) {
                    Fragment_Sort.fillImageDataWithEndTime(mediaData, mediaBean, presetResData.lDuration);
                }
            }
            if (presetResData.index >= 0 && presetResData.index <= mlstSelRes.size()) {
                mediaData.bPresetRes = true;
                mlstSelRes.add(presetResData.index, mediaData);
            }
        }

        // 处理主字幕
        if (!TextUtils.isEmpty(mFirstSubtitle)) {
            // Only the first SubtitleSticker met in the sticker map's iteration order gets the
            // text.
            for (Map.Entry<Integer, BaseSticker> entry : editor_context.getInstance().getStickerMap().entrySet()) {
                BaseSticker stickerInfo = entry.getValue();
                if (stickerInfo instanceof SubtitleSticker) {
                    ((SubtitleSticker) stickerInfo).setText(mFirstSubtitle);
                    break;
                }
            }
        }
        editor_context.getInstance().getClipList().clear();
        for (int i = 0; i < mlstSelRes.size(); i++) {
            MediaData mediaData = mlstSelRes.get(i);
            mediaData.index = i;
            EditorController.getInstance().getClipList().add(mlstSelRes.get(i));
        }

        if (mAssSubtitlesGroup != null && mAssSubtitlesGroup.size() > 0) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... params) {
                    handleAssFileInfo();
                    return null;
                }

                @Override
                public void onPostExecute(Void aVoid) {
                    Logger2.log("dev02", "TemplateFileConverter-updateSelResListFromCache-onPostExecute-01->");

                    // resetEngine's callback can report several operations; only
                    // OnMainRunnerUpdate triggers the follow-up steps.
                    editor_context.getInstance().resetEngine(true, new UIUpdateCallback() {
                        @Override
                        public void onMltUpdateCallBack(int operate, int index, int result) {
                            MainRunner.CallBackType type = MainRunner.CallBackType.getByType(operate);
                            if (type == MainRunner.CallBackType.OnMainRunnerUpdate) {
                                Logger2.log("dev02", "TemplateFileConverter-updateSelResListFromCache-onPostExecute-post-01->");

                                for(int i = 0; i < EditorController.getInstance().getClipList().size(); i++) {
                                    // Every clip is set to QhDisplayMode.Clip and its rotation and
                                    // scale are recomputed before listToFile writes the settings.
                                    EditorController.getInstance().getClipList().get(i).scale_type = QhDisplayMode.Clip ;
                                    editor_context.getInstance().dealRotateScaleByClip(EditorController.getInstance().getClipList().get(i));
                                }

                                VideoSettingController.getInstance().listToFile();

                                Fragment_Packaging_Template fragment = new Fragment_Packaging_Template();
                                fragment.setContext(mActivity);
                                fragment.setTemplateFileConvert(TemplateFileConverter.this);
                                fragment.setEditableSubtitleText(mFirstSubtitle);
                                FragmentBridge.hideFragment(fragment, 0, 0, 0, 0);
                                // In this branch the subtitle list is pushed after the fragment is
                                // shown.
                                editor_context.getInstance().setAssList(mAssSubtitlesGroup);
                            }
                        }
                    }, true);

                }
            }.execute();
        } else {
            Logger2.log("dev02", "TemplateFileConverter-updateSelResListFromCache-onPostExecute-a1->");
            editor_context.getInstance().resetEngine(true, new UIUpdateCallback() {
                @Override
                public void onMltUpdateCallBack(int operate, int index, int result) {
                    MainRunner.CallBackType type = MainRunner.CallBackType.getByType(operate);
                    if (type == MainRunner.CallBackType.OnMainRunnerUpdate) {
                        Logger2.log("dev02", "TemplateFileConverter-updateSelResListFromCache-onPostExecute-post-a1->");

                        for(int i = 0; i < EditorController.getInstance().getClipList().size(); i++) {
                            EditorController.getInstance().getClipList().get(i).scale_type = QhDisplayMode.Clip ;
                            editor_context.getInstance().dealRotateScaleByClip(EditorController.getInstance().getClipList().get(i));
                        }

                        VideoSettingController.getInstance().listToFile();

                        Fragment_Packaging_Template fragment = new Fragment_Packaging_Template();
                        fragment.setContext(mActivity);
                        fragment.setTemplateFileConvert(TemplateFileConverter.this);
                        fragment.setEditableSubtitleText(mFirstSubtitle);
                        FragmentBridge.hideFragment(fragment, 0, 0, 0, 0);
                    }
                }
            }, true);


        }


    }

    /**
     * Writes the bitmap as a PNG into the cover folder, named after the current flow log file plus
     * _cover.png, replacing any earlier file. It then records the path as the title cover, the
     * cover path and the project thumbnail. The quality value 90 has no effect for PNG, which
     * Android compresses losslessly. On an I/O error the path is not recorded, and a null bitmap
     * throws a NullPointerException to the caller.
     */
    public void setCoverBitmap(Bitmap coverImage) {
        String dir = FileUtil.getFolderPath("cover") + File.separator +
                FlowLogToFile.getInstance().getFileName() + "_cover.png";
        File file = new File(dir);
        if (file.exists()) {
            // The old cover is removed before the new one is written.
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            coverImage.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            // The stream is closed before the path is shared, so readers see a complete file. The
            // close in the finally block is only cleanup, and closing a FileOutputStream a second
            // time has no effect.
            out.close();
            TitleMediaController.getInstance().setCover(file.toString());
            CoverPathProvider.setCoverPath(file.getAbsolutePath());
            VideoSettingController.getInstance().setProjectThumb(file.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns the count after the template-type adjustments: pipList editable slots for type 4, 1
     * for type 5, and the playlist length otherwise.
     */
    public int getMaxResCount() {
        return mResCount;
    }

    public int getMaxTitleTextCount() {
        return mMaxTitleTextCount;
    }

    public int getMinCount() {
        return mMinResCount;
    }

    public String getJson() {
        return mStrJson;
    }

    public String getDir() {
        return mDir;
    }

    public TemplateData getTemplateData() {
        return mTemplateData;
    }

    public boolean isSupprot() {
        return mSupport;
    }

    public int getCoverTime() {
        return coverTime;
    }

    public String getFirstSubtitle() {
        return mFirstSubtitle;
    }

    public void setFirstSubtitle(String firstSubtitle) {
        mFirstSubtitle = firstSubtitle;
    }

    /**
     * Rewrites the first adaptable ASS file for the new editable text in the background, then
     * pushes the group and stops playback in onPostExecute.
     */
    public void changeAssEditableSubtitle(String title) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                for (int i = 0; i < mAssSubtitlesGroup.size(); i++) {
                    QhAss ass = mAssSubtitlesGroup.get(i);
                    // Requires a non-empty current text. A title equal to it, ignoring case,
                    // changes nothing, though onPostExecute still pushes the list.
                    if (ass.IsAdaptable == 1 && !TextUtils.isEmpty(mFirstSubtitle)) {
                        // 自适应字幕
                        if (mFirstSubtitle.compareToIgnoreCase(title) != 0) {
                            // 替换操作
                            AssFileLoader loader = new AssFileLoader();
                            loader.readFile(ass.assDefaultPath);
                            // Replaces the template's default text in the file read from the
                            // default path, so each call starts from the original rather than from
                            // the last edit.
                            loader.modifyText(ass.defaultText, title);
                            mFirstSubtitle = title;
                            // An empty title is stored as a single space. That keeps
                            // mFirstSubtitle non-empty, so later calls and
                            // getEditableSubtitleSeekTime still find the adaptable entry.
                            if (TextUtils.isEmpty(mFirstSubtitle)) {
                                mFirstSubtitle = " ";
                            }
                            // The first edit redirects assPath to modify_ plus the file name, and
                            // later edits keep that path. An empty assPath stays empty, and
                            // isInsideFolder then rejects the save.
                            if (!TextUtils.isEmpty(ass.assPath) && !ass.assPath.contains("modify_")) {
                                ass.assPath = mFolderPath + "modify_" + ass.assFileName;
                            }
                            if (isInsideFolder(ass.assPath)) {
                                // Saved only when the target resolves inside the template folder;
                                // otherwise assPath has changed but no file is written.
                                loader.saveFile(ass.assPath);
                            }
                            // Only the first adaptable entry with differing text is rewritten.
                            break;
                        }
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                editor_context.getInstance().setAssList(mAssSubtitlesGroup);
                editor_context.getInstance().stopPlayback();
            }
        }.execute();

    }

    /**
     * Returns the seek time of the first adaptable ASS entry, or -1 when there is none or the
     * editable text is empty.
     */
    public long getEditableSubtitleSeekTime() {
        long seekTime = -1;
        for (int i = 0; i < mAssSubtitlesGroup.size(); i++) {
            QhAss ass = mAssSubtitlesGroup.get(i);
            if (ass.IsAdaptable == 1 && !TextUtils.isEmpty(mFirstSubtitle)) {
                seekTime = ass.seektime;
                break;
            }
        }

        return seekTime;
    }
}
