package com.media.editor.uiInterface;
import android.text.TextUtils;
import android.util.Log;

import app.clip.BasePlaylistEditor;
import app.clip.ClipEditor;
import app.clip.FlowLogToFile;
import app.clip.VolumeLevel;
import app.editor.material.AudioStickerEditor;
import app.video.core.log.Logger2;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.helper.RatioFragment;
import com.media.editor.material.BaseAudioBean;
import com.media.editor.scan.MediaBean;
import com.media.editor.simpleEdit.Fragment_SimpleEdit;
import com.media.editor.util.FileUtil;
import com.media.editor.video.IEditorControl;
import com.media.editor.video.IFrameControl;
import com.media.editor.video.IPlayerControl;
import com.media.editor.video.ISettingControl;
import com.media.editor.video.IStickersControl;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.TitleMediaController;
import com.media.editor.video.VideoSettingController;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.BothAudioSticker;
import com.media.editor.video.data.PIPVideoSticker;
import com.media.editor.video.data.StickerObject;
import com.media.editor.video.template.TemplateData;
import com.qihoo.vue.QhMediaInfo;
import com.qihoo.vue.QhVideoEditor;
import com.qihoo.vue.configs.QhAss;
import com.qihoo.vue.configs.QhDisplayMode;
import com.qihoo.vue.configs.QhEffectFilter;
import com.qihoo.vue.configs.QhElement;
import com.qihoo.vue.configs.QhLayerCombine;
import com.qihoo.vue.configs.QhTransition;
import com.qihoo.vue.configs.QhTransitionClip;
import com.qihoo.vue.configs.QhVideoAnimFilter;
import com.qihoo.vue.configs.QhVideoSettings;
import com.qihoo.vue.internal.controller.ClipTimeData;

import util.event.EventSender;
import util.log.LogHelper;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One editor object backs the player, clip, sticker, frame and setting control interfaces, so each
 * list below is shared by all of them.
 */
public class editor_context implements IPlayerControl, IEditorControl, IStickersControl, IFrameControl, ISettingControl, AudioStickerEditor {

    public static editor_context instance, instance2;
    public ClipEditor clipController;
    public BasePlaylistEditor assController;
    public PIPEditor pipEditor;
    public VolumeLevel audioController;
    public QhVideoEditor videoEditor;
    public QhVideoSettings videoSettings;
    public List<QhTransitionClip> transitionClips;
    public List<MediaData> mediaList;
    public List<BaseAudioBean> audioList;
    public List<PIPVideoSticker> pipStickers;
    public List<QhAss> assList;
    public Map<Integer, BaseSticker> stickerMap;
    public int peVersion = 0;
    public int currentIndex, currentTrack;
    public final int capacity;

    public void removeEffectFilter(MediaData clip, QhEffectFilter filter) {
        if (clip != null && filter != null) {
            // The filter leaves the clip's list first, then the controller applies its default for
            // that filter.
            clip.mlstEffect.remove(filter);
            clipController.applyEffectFilterDefault(clip, filter);
        }
    }

    public void removeVideoAnimFilter(MediaData clip, QhVideoAnimFilter filter) {
        if (clip != null && filter != null) {
            clipController.setAnimFilterWithUpdate(clip, filter);
        }
    }

    public MediaData findClipById(String id) {
        if (mediaList == null) return null;
        for (int i = 0; i < mediaList.size(); i++) {
            // Clips with a null id never match. The first match wins.
            if (mediaList.get(i).getId() != null && mediaList.get(i).getId().equals(id)) {
                return mediaList.get(i);
            }
        }
        return null;
    }

    private void applyFilesToList(List<String> filepath, String type) {
        if (filepath == null) return;
        JSONObject jj = null;
        for (int i = 0; i < filepath.size(); i++) {
            final String path = filepath.get(i);
            // An empty path or empty file content ends the whole load, and the settings block
            // below is skipped as well.
            if (TextUtils.isEmpty(path)) return;
            try {
                String content = FlowLogToFile.getInstance().readLog(path);
                if (TextUtils.isEmpty(content)) return;
                JSONObject json = new JSONObject(content);
                // Only the first file's JSON supplies display mode, resolution, background and
                // title. Later files only add clips.
                if (i == 0) jj = json;
                parsePlaylist(json); // 解析playlist
            } catch (JSONException e) {
                e.printStackTrace();
                LogHelper.log("Robin", "json read exception");
            }
        }

        if (jj != null) {
            // 获取mDisplayMode和BgColor和titleStr
            int mode = jj.optInt("playMode");
            // playMode is compared with enum ordinals. Any value matching neither Clip nor
            // FullScreen falls back to Fit.
            if (mode == QhDisplayMode.Clip.ordinal())
                videoSettings.setDisplayMode(QhDisplayMode.Clip);
            else if (mode == QhDisplayMode.FullScreen.ordinal())
                videoSettings.setDisplayMode(QhDisplayMode.FullScreen);
            else
                videoSettings.setDisplayMode(QhDisplayMode.Fit);
            RatioFragment.isOriginalFrame = jj.optBoolean("originalFrame",false);

            videoSettings.setResolution(jj.optInt("videoWidth"), jj.optInt("videoHight"));
            Fragment_SimpleEdit.BaseShowFrameWidth = VideoSettingController.getInstance().getResolutionWidth();
            Fragment_SimpleEdit.BaseShowFrameHeight = VideoSettingController.getInstance().getResolutionHeight();
            Fragment_SimpleEdit.WH_Per_HuaFu = Fragment_SimpleEdit.BaseShowFrameWidth / Fragment_SimpleEdit.BaseShowFrameHeight;
            Logger2.d("wjw02", "200503r-editor_context-filesToListImpl--" + "getResolutionWidth()->" + videoSettings.getResolutionWidth() + "-getResolutionHeight()->" + videoSettings.getResolutionHeight());
            Logger2.d("wjw02", "200426r-editor_context-filesToListImpl-" + "Fragment_SimpleEdit.BaseShowFrameWidth->" + Fragment_SimpleEdit.BaseShowFrameWidth + "-Fragment_SimpleEdit.BaseShowFrameHeight->" + Fragment_SimpleEdit.BaseShowFrameHeight);
            if (jj.has("bgcolor")) {
                videoSettings.setBgColor(jj.optString("bgcolor"),"filesToListImpl");
                setBgTrackColor(jj.optString("bgcolor"),"filesToListImpl");
            }
            try {
                // getString throws when titleIndex is absent, and the catch then clears the index
                // name.
                String indexName = jj.getString("titleIndex");
                TitleMediaController.getInstance().setIndexName(indexName);
            } catch (Exception e) {
                e.printStackTrace();
                TitleMediaController.getInstance().setIndexName("");
            }
            //录制视频不重置引擎
            boolean needReset = "recordVideo".equals(type) ? false : true;
            resetEngine(true, null, needReset);
            if (!needReset) EventSender.post(new EventbusEvents.RecordVideoEvent());
            // The flow log is released and a new one started once the files have been applied.
            FlowLogToFile.getInstance().releaseFile(false);
            FlowLogToFile.getInstance().createNewFileLog(new String[]{"filesToListImpl"});
            EventbusEvents.isLoss = false;
            EventbusEvents.FilesLoadedEvent hide = new EventbusEvents.FilesLoadedEvent();
            hide.loss = false;
            EventSender.post(hide);
        }
    }

    private boolean parsePlaylist(JSONObject json) {
        try {
            JSONArray mSubArray = json.getJSONArray("playlist");
            if (null == mSubArray || mSubArray.length() == 0) return false;
            peVersion = 2;
            //判断是在哪个位置插入MediaData
            boolean isInsert = false;
            // Clips are inserted at currentTrack when it lies within [0, size]. Otherwise they are
            // appended.
            if (currentTrack >= 0 && currentTrack <= getClipList().size())
                isInsert = true;
            //取消当前片段的裁剪状态
            if (currentTrack > 0 && currentTrack <= editor_context.getInstance().getClipList().size() - 1) {
                try {
                    MediaData curMediaData = editor_context.getInstance().getClipList().get(currentTrack);
                    editor_context.getInstance().resetClipCut(curMediaData);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.d("wjw02", "191203s-Fragment_FrameSlide-transition-ExceptionB->" + e.getMessage());
                }

            }
            int len = mSubArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jb = mSubArray.getJSONObject(i);
                MediaData md = new MediaData();
                md.parse(jb, md);
                //滤镜文件不存在时清除
                if (null != md.qhlut) {
                    String replacedLutPath = md.qhlut.sLutPath;
                    if (!FileUtil.isFileExists(replacedLutPath)) {
                        md.qhlut.clear();
                    }
                }
                //确认导入的文件有存在
                if (FileUtil.isFileExists(md.path)) {
                    if (isInsert) {
                        mediaList.add(currentTrack + i, md);
                    } else {
                        mediaList.add(md);
                    }
                }
            }
            // An empty list after loading reports failure. A JSONException, by contrast, still
            // returns true.
            if (mediaList.isEmpty()) return false;

            applyTransitions();

            // Reset so the next load appends unless a track is chosen again.
            currentTrack = -1;
        } catch (JSONException e) {
            // 解析异常时忽略
        }

        return true;
    }

    private long parsePipList(JSONObject json, String type, TemplateData td, List<String> files) {
        long totalDuration = getTotalDuration();
        JSONArray mSubArray;
        PIPVideoSticker pip;
        boolean createSticker; // 是否使用传入的视频作为画中画
        int originalRatio_w;
        int originalRatio_h;
        MediaBean md = null;
        QhMediaInfo info = null;
        try {
            mSubArray = json.optJSONArray("pipList");
            if (null == mSubArray || mSubArray.length() <= 0) {
                return totalDuration;
            }
            originalRatio_w = json.optInt("videoWidth", 0);// 此处读值为配置的值
            originalRatio_h = json.optInt("videoHight", 0);// 此处读值为配置的值
            // A single passed video becomes the default picture-in-picture source. Its size is
            // swapped for 90/270 rotation, and its duration caps the PIP range.
            if (files != null && files.size() == 1) {//传递只有一个视频的时候，就默认作为画中画
                md = new MediaBean();
                info = new QhMediaInfo(files.get(0));
                md.path = info.getFilePath();
                md.duration = info.getDuration();
                md.widthShow = info.getWidth();
                md.heightShow = info.getHeight();
                if (info.getDirect() == 90 || info.getDirect() == 270) {
                    //翻转宽高
                    int tmp = md.widthShow;
                    md.widthShow = md.heightShow;
                    md.heightShow = tmp;
                }
                // The returned duration is the shorter of the timeline and the passed video.
                if (md.duration < totalDuration) {
                    totalDuration = md.duration;// 此处赋值为要计算的PIP时间
                }
            }
        } catch (Exception e) {
            return totalDuration;
        }
        try {
            for (int k = 0; k < mSubArray.length(); k++) {
                JSONObject json_pip = mSubArray.getJSONObject(k);
                pip = new PIPVideoSticker();
                createSticker = false;
                // The source is, in order: "path" prefixed by type, then a random entry of
                // "randomPath" prefixed by type, then the passed video. Only the passed video is
                // scaled to fit instead of using the configured size.
                if (!json_pip.has("path")) {
                    JSONArray array = json_pip.optJSONArray("randomPath");
                    if (array != null && array.length() > 0) {
                        Random rand = new Random();
                        int index = rand.nextInt(array.length());
                        if (index < array.length()) {
                            pip.setPath(type + array.getString(index));
                        }
                    } else {
                        if (md != null) {
                            pip.setPath(md.path);
                            createSticker = true;
                        }
                    }
                } else {
                    pip.setPath(type + json_pip.optString("path"));
                }
                pip.bNeedThumbnail = false;
                // The sticker goes into stickerMap before it is inserted.
                stickerMap.put(pip.getIndex(), pip);

                if (totalDuration > 0) {
                    pip.setPlayOffsetTime(json_pip.optLong("startTime"));
                    // The range ends one FPS step before the total duration.
                    pip.setRange(0L, (long) (totalDuration + 0L - QhElement.FPS));
                    if (!createSticker) {
                        //使用配置的宽高
                        pip.setWidth(originalRatio_w);
                        pip.setHeight(originalRatio_h);
                    } else {
                        //按等宽等高比例进行缩放
                        scaleStickerByFit(pip, md, info, originalRatio_w, originalRatio_h);
                    }

                    int layerCombine = json_pip.optInt("layerCombine", 0);
                    // Only blend modes strictly between NORMAL and LAYER_COMBINE_MAX are applied.
                    // Intensity must be 1..100. Other values keep the sticker's defaults.
                    if (layerCombine > QhLayerCombine.NORMAL.ordinal() && layerCombine < QhLayerCombine.LAYER_COMBINE_MAX.ordinal()) {
                        pip.setLayerCombine(QhLayerCombine.values()[layerCombine]);
                    }
                    int layerIntensity = json_pip.optInt("layerIntensity", 0);
                    if (layerIntensity > 0 && layerIntensity <= 100)
                        pip.setLayerIntensity(layerIntensity);
                }
                insertSticker(0, pip, true, true);
            }
        } catch (Exception e) {

        }
        return totalDuration;
    }

    @Override
    public void removeSticker2(PIPVideoSticker sticker) {
        if (sticker == null) return;
        // Pixelation stickers live in the subtitle/ass layer, other stickers in the PIP layer.
        // Stickers not in pipStickers are ignored.
        if (sticker.isPixelation()) {
            if (pipStickers.indexOf(sticker) == -1) return;
            pipStickers.remove(sticker);
            assController.removePixelFilterById(sticker, true);
        } else {
            if (pipStickers.indexOf(sticker) == -1) return;
            pipStickers.remove(sticker);
            pipEditor.refreshPip(sticker);
        }
        saveUndoState();
    }

    @Override
    public void replaceSticker(int i1, PIPVideoSticker sticker, boolean isOnlyTrim, boolean isUndo) {
        if (sticker == null) return;
        int index = pipStickers.indexOf(sticker);
        if (index == -1) return;
        pipStickers.set(index, sticker);

        if (!sticker.isPixelation()) {
            // On undo, key-frame animation state is cleared before the transform is reapplied.
            if (isUndo) {
                if (sticker.hasKeyFrame() && sticker.clip_anmia_frame > 0) {
                    sticker.clip_anmia_frame = 0;
                    sticker.clip_anmia_time_type = 0;
                    pipEditor.refreshKeyFrame(sticker, true);
                }
            }
            pipEditor.updateTransform(sticker, true, isUndo);
        } else {
            assController.updatePixelInfo(sticker, true);
        }
        // Undo state is saved only for trim-only replacements.
        if (isOnlyTrim) {
            saveUndoState();
        }
    }

    @Override
    public List<PIPVideoSticker> getStickerList() {
        return pipStickers;
    }

    @Override
    public void updateAudio(BaseAudioBean at) {
        if (at == null) return;
        int index = audioList.indexOf(at);
        if (index == -1) return;
        audioList.set(index, at);
        audioController.refreshAudio(at, true);
    }

    public void muteAllExcept(Object obj) {
        //静音音频
        for (int i = 0; i < audioList.size(); i++) {
            BaseAudioBean audioBean = audioList.get(i);
            // The comparison is by reference. The volume captured before zeroing is passed to each
            // controller along with the bean, whose volume is now 0.
            if (obj != audioBean) {
                int volume = audioBean.getVolume();
                audioBean.setVolume(0);
                audioController.updateVolume(audioBean, volume, true);
            }
        }

        //静音画中画
        for (int i = 0; i < pipStickers.size(); i++) {
            PIPVideoSticker pipSticker = pipStickers.get(i);
            if (obj != pipSticker) {
                int volume = pipSticker.getVolume();
                pipSticker.setVolume(0);
                pipEditor.updateVolume(pipSticker, volume, true);
            }
        }

        //静音片段
        for (int i = 0; i < mediaList.size(); i++) {
            MediaData mediaData = mediaList.get(i);
            if (obj != mediaData) {
                int volume = mediaData.volume;
                mediaData.volume = 0;
                clipController.setVolume(mediaData, volume, true);
            }
        }
    }

    public void resetPipSticker(PIPVideoSticker pip, boolean isGlobal) {
        if (pip == null) {
            return;
        }
        int tmpIndex = pipStickers.indexOf(pip);
        if (tmpIndex == -1) {
            return;
        }
        pipStickers.set(tmpIndex, pip);

        // A global reset also drops key frames and records an undo step. A local one does neither.
        if (isGlobal) {
            if (pip.hasKeyFrame()) {
                pip.clearKeyFrameData();
            }
        }

        pipEditor.updateTransform(pip, true, false);
        //重置相关操作
        pipEditor.refreshKeyFrame(pip, true);
        if (isGlobal) saveUndoState();
    }

    public void applyStickerObject(StickerObject stickerObject){
        recoverBinding(stickerObject, null, null, new boolean[0]);
    }

    // 根据偏移时间找出所在Clip和偏移时间
    public ClipTimeData getClipTimeAt(long playTime) {

        long dur = 0;
        for (int i = 0; i < mediaList.size(); i++) {
            MediaData md = mediaList.get(i);
            long end = md.getVaildDuration() + dur;

            // Both ends are inclusive, so a time on a shared boundary resolves to the earlier
            // clip. A time past the last clip returns null.
            if (playTime >= dur && playTime <= end) {
                ClipTimeData ctd = new ClipTimeData();
                ctd.strFilePath = md.path;
                // The offset inside the clip starts from the clip's beginTime, so a trimmed clip
                // maps play time onto its source file.
                ctd.lTimeDiff = md.beginTime + (playTime - getDurationUpTo(i));
                return ctd;
            }

            dur += md.getVaildDuration();
            // A clip's start transition overlaps it with its neighbour, so the next clip starts
            // earlier by mFrametransition. For example, with clips of 5000 and 4000 and a 1000
            // transition, the second clip starts at 4000, not 5000.
            if (md.mStartTransition != QhTransition.qh_transtion_end && md.mFrametransition > 0) {
                dur -= md.mFrametransition;
            }
        }
        return null;
    }

    public boolean isValidMedia(MediaData md) {
        if (md == null || mediaList == null || mediaList.size() == 0) {
            return false;
        }
        // Only an existing, non-picture file that clipController can find in its clip list counts
        // as valid.
        if (TextUtils.isEmpty(md.path) || !new File(md.path).exists()) {
            return false;
        }
        if ("pic".equals(FileUtil.getFileType(md.path))) {
            return false;
        }

        int index = clipController.indexOfClip(md);
        if (index < 0) {
            return false;
        }
        return true;
    }

    //转场时长超过片段时长的一半时删除该转场
    public boolean trimOverlongTransitions(int index) {
        long mediaDuration = mediaList.get(index).getRealDuration();
        boolean deleteBehind = false;
        for (QhTransitionClip mTransClip : transitionClips) {
            // A transition longer than half the clip's real duration is removed. For example, 1600
            // * 2 = 3200 > 3000 for a 3000 clip. The incoming transition is deleted by this index
            // and the outgoing one by index + 1. At most one of each is removed.
            if (mTransClip.videoSecond == index && mTransClip.dbTime * 2.0 > mediaDuration) {
                delTransition(index);
                deleteBehind = true;
                break;
            }
        }
        for (QhTransitionClip mTransClip : transitionClips) {
            if (mTransClip.videoFirst == index && mTransClip.dbTime * 2.0 > mediaDuration) {
                delTransition(index + 1);
                return true;
            }
        }
        // True when either side lost a transition.
        return deleteBehind;
    }

    public void dealRotateScaleByFit(MediaData curMediaData, boolean... skip) {
        float finalScale;
        // Only odd quarter turns (90, 270, ...) swap the fitting sides. Other angles reset to
        // scale 1.
        if ((int) curMediaData.mAngle / 90 % 2 == 1) {
            curMediaData.setWH_TO_HuaFu(Fragment_SimpleEdit.BaseShowFrameWidth, Fragment_SimpleEdit.BaseShowFrameHeight);
            int mDirect = curMediaData.getDirect();
            Logger2.d("wjw02", "editor_context-dealRotateScaleByFit-" + "mDirect->" + mDirect);
            float frame_h = curMediaData.frame_height;
            float frame_w = curMediaData.frame_width;
            if (mDirect == 90 || mDirect == 270) {
                //翻转宽高
                frame_h = curMediaData.frame_width;
                frame_w = curMediaData.frame_height;
            }
            Logger2.d("wjw02", "editor_context-dealRotateScaleByFit-" + "curWH_Per_now->" + frame_w / frame_h + "-WH_Per_HuaFu->" + Fragment_SimpleEdit.WH_Per_HuaFu);
            //求出旋转后适配画幅需要的放缩倍数
            finalScale = curMediaData.width_to_HuaFu / frame_h;
            float base_frame_h = curMediaData.height_to_HuaFu;
            if (!(finalScale * frame_w <= base_frame_h)) {
                finalScale = base_frame_h / frame_w;
            }
        } else {
            finalScale = 1.0f;
        }

        curMediaData.centreY_Per = 0.5F;
        curMediaData.centreX_Per = 0.5F;
        curMediaData.scale_w = finalScale;
        curMediaData.scale_h = finalScale;
        curMediaData.scale_type = QhDisplayMode.Fit;

        Logger2.d("wjw02", "editor_context-dealRotateScaleByFit-" + "curMediaData.frame_width->" + curMediaData.frame_width + "-curMediaData.frame_height->" + curMediaData.frame_height);
        Logger2.d("wjw02", "200427c-editor_context-dealRotateScaleByFit-" + "curMediaData.mAngle->" + curMediaData.mAngle + "-scale_w->" + finalScale);

        // Passing true as the first skip flag leaves the reload and refresh to the caller.
        if (skip != null && skip.length > 0 && skip[0]) {
        } else {
            reloadClipData(curMediaData);
            PlayerLayoutControler.getInstance().refresh();
            editor_context.getInstance().refresh2();
        }
    }

    public void removeBinding(BothAudioSticker sticker) {
        Logger2.log("wjw02", "191119q-editor_context-removeBinding-" + "sticker->" + sticker);
        for (MediaData md : mediaList) {
            if (md.getId() != null && md.getId().equals(sticker.getBindingId())) {
                md.remova_binding(sticker);
            }
        }
    }

    public void updateBinding(BothAudioSticker sticker) {
        Logger2.d("wjw02", "191119q-editor_context-updateBinding-" + "01");
        long startTime = sticker.getStartTime();

        boolean canBinding = false;
        Logger2.d("wjw02", "191119q-editor_context-updateBinding-" + "之前绑定是否生效");

        long startTime_to_axis = 0, endTime_to_axis = 0;
        int index_md = -1, index_mdcount = 0;
        // First pass: keep the sticker on the clip it is already bound to, as long as its start
        // still falls inside that clip's span on the time axis.
        for (MediaData md : mediaList) {
            index_md++;
            index_mdcount++;
            long[] value = {startTime_to_axis, endTime_to_axis};
            editor_context.getInstance().computeTimeAxis(index_md, md, value);
            startTime_to_axis = value[0];
            endTime_to_axis = value[1];

            Logger2.d("wjw02", "191119q-editor_context-updateBinding-" + "index_md->" + index_md + "-startTime_sticker->" + startTime + "-startTime_to_axis->" + startTime_to_axis + "-endTime_to_axis->" + endTime_to_axis);

            if (!TextUtils.isEmpty(md.getId()) && md.getId().equals(sticker.getBindingId())) {
                //最后一个片段的结束时间也算在范围内
                long endLimit = index_mdcount == mediaList.size() ? endTime_to_axis + 1 : endTime_to_axis;

                if (startTime >= startTime_to_axis && startTime < endLimit) {
                    bindToClip(BindingType.SubtitleMove, sticker, md, startTime_to_axis, endTime_to_axis);
                    Logger2.d("wjw02", "191119q-editor_context-updateBinding-" + "之前绑定生效");
                    canBinding = true;
                    break;
                }
            }
        }

        // Second pass: bind to whichever clip's span contains the sticker's start time.
        if (!canBinding) {
            Logger2.d("wjw02", "191119q-editor_context-updateBinding-" + "寻找下一个绑定的的md");
            startTime = sticker.getStartTime();

            startTime_to_axis = 0;
            endTime_to_axis = 0;
            index_md = -1;
            index_mdcount = 0;
            for (MediaData md : mediaList) {
                index_md++;
                index_mdcount++;
                long[] value = {startTime_to_axis, endTime_to_axis};
                editor_context.getInstance().computeTimeAxis(index_md, md, value);
                startTime_to_axis = value[0];
                endTime_to_axis = value[1];
                //最后一个片段的结束时间也算在范围内
                long endLimit = index_mdcount == mediaList.size() ? endTime_to_axis + 1 : endTime_to_axis;


                Logger2.d("wjw02", "191119q-editor_context-updateBinding-" + "index_md->" + index_md + "-hMediaData.getId()->" + md.getId() + "-startTime_sticker->" + startTime + "-startTime_to_axis->" + startTime_to_axis + "-endTime_to_axis->" + endTime_to_axis);


                if (startTime >= startTime_to_axis && startTime < endLimit) {
                    Logger2.log("wjw02", "191119q-editor_context-updateBinding-" + "新绑定" + "-index_md->" + index_md);
                    bindToClip(BindingType.SubtitleMove, sticker, md, startTime_to_axis, endTime_to_axis);
                    canBinding = true;
                    break;
                }
            }
        }

        // No clip contains the start time, so the old binding is dropped.
        if (!canBinding) {
            Logger2.log("wjw02", "191119q-editor_context-updateBinding-" + "setBindingId('')" + "-error->");
            removeBinding(sticker);
        }
    }

    public enum BindingType {
        NewAdd, SubtitleMove, MdClip, Recover, SpeedChange, TargetMd;
    }

    private void resetMltData(boolean ignoreUndo, boolean onlyUndo) {
        assController.resyncClips(onlyUndo);
        if (!ignoreUndo) monitorUndoRedo(false, false);
        // Effect stickers are recovered between the two undo-monitor calls, and only when onlyUndo
        // is set.
        if (onlyUndo) recoverEffectSticker(ignoreUndo, "fillMltData");
        monitorUndoRedo(true, true);
        pipEditor.updatePipStickers(pipStickers);
        audioController.updateAudioList(audioList);
        refreshTransitions(false, true);
        // Every layer is pushed to the engine before updateAll. The title and surface are redone
        // after it.
        videoEditor.updateAll();

        Logger2.d("wjw02", "191119q-editor_context-resetMltData-" + "post-01->");

        renderTitle(getCachedTitle(), new boolean[0]);

        videoEditor.resetSufaceView(true);
        syncMediaIds();
        scanAudioBeans();
        Log.d("mtest", "fillMltData");
    }

    public class TimedLabel {
        public String label = "";
        public long time = 0;

        public TimedLabel(String _label, long _time) {
            label = _label;
            time = _time;
        }
    }
}
