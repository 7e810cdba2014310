/*
 * Attaches picture-in-picture sticker clips and per-clip filters to the shared QhVideoEditor for
 * items in the ClipEditor's media list. updatePip and updateOrAddPip2 pick the attachment file
 * whose "w:h" ratio is closest to the edit area's ratio. They then create or reuse a sticker
 * playlist through addPipClip, which writes the new clip id back into the PipListBean. Next they
 * ensure the attachment-align filter, apply the blend and push a playlist update, in that order,
 * because each later step looks the clip up by the id the earlier step stored. removePip undoes
 * those steps in reverse, and addOrUpdateFilter and removeEffectFilter manage filters on the
 * media's main clip, with frame ranges passed through clampInOut.
 */
package app.clip;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.cloud.config.ToastUtils;
import common.log.TraceLog;

import com.media.editor.uiInterface.MediaData;
import com.media.editor.util.FileUtil;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.VideoSettingController;
import com.media.editor.video.data.EffectSticker;
import com.qihoo.qme_glue.Clip;
import com.qihoo.qme_glue.Filter;
import com.qihoo.qme_glue.PlayList;
import com.qihoo.vue.QhVideoEditor;
import com.qihoo.vue.configs.QhEffectFilter;
import com.qihoo.vue.internal.utils.ConvertDataUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PipEffectEditor {
    /**
     * The editor and media list are read from the ClipEditor once in the constructor, so a later
     * reassignment of those fields on the context is not seen here.
     */
    public QhVideoEditor editor;
    public List<MediaData> mediaList;
    public ClipEditor context;

    public PipEffectEditor(ClipEditor context) {
        this.context = context;
        this.editor = context.editor;
        this.mediaList = this.context.mediaList;
    }

    /**
     * Puts the sticker playlist back to blend type 0 at intensity "100"; any exception from the
     * lookup or update is printed and swallowed so removal can continue.
     */
    private void resetBlend(String junId,boolean update) {
        if (!TextUtils.isEmpty(junId)) {
            try {
                PlayList overlayClip = editor.getJniStickerPlayList(junId);
                if (overlayClip != null) {
                    overlayClip.updateBlend(0, "100",update);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新或添加 pip 具体元素
     */
    public void updatePip(MediaData mediaData,QhEffectFilter filter,QhEffectFilter.EffectProjectBean.PipListBean pipListBean,boolean updateClip){
        // 1、查找当前mediaId
        int position = mediaList.indexOf(mediaData);
        // indexOf uses equals, so a MediaData that is not in the shared list makes the whole
        // update a no-op.
        if (position == -1) { return; }
        // 2、查找当前pipbean 绑定 会不会发生变化呢
        if (pipListBean == null) { return; }
        QhEffectFilter.EffectProjectBean.PipListBean.AttachmentAlignBean attachmentAlign = pipListBean.attachment_align;
        if (attachmentAlign == null) { return; }
        List<QhEffectFilter.EffectProjectBean.PipListBean.AttachmentAlignBean.AttachmentPathBean> attachmentPaths = attachmentAlign.attachment_path;
        if(attachmentPaths!=null&&attachmentPaths.size()>0){
            int editW = PlayerLayoutControler.getInstance().getSurfaceViewWidth();
            int editH = PlayerLayoutControler.getInstance().getSurfaceViewHeight();
            // For a 1080x1920 surface the ratio is 0.5625, which findAttachmentPath compares
            // against each attachment's "w:h" type.
            float cur_screen_ratio = editW * 1.f / editH;
            String attachmentPath = findAttachmentPath(cur_screen_ratio, attachmentAlign);
            // Stops unless the chosen attachment path names an existing file, so no sticker is
            // added for unmatched ratios.
            if (!FileUtil.isFileExist(attachmentPath)) {
                return;
            }
            // The PIP bean's times become relative to the effect itself: a filter spanning 2000 to
            // 5000 gives beginTime 0 and endTime 3000.
            pipListBean.beginTime=0;
            pipListBean.endTime=filter.endTime - filter.beginTime;

            String pipName = filter.showName;
            // Default start is the effect's offset inside the media, for example 7000 - 5000 =
            // 2000, but an EffectSticker's own start time takes precedence.
            long in = filter.beginTime - mediaData.beginTime;
            Object effectSticker = filter.effectSticker;
            if(effectSticker instanceof EffectSticker){
                in = ((EffectSticker) effectSticker).getStartTime();
            }
            // 开始添加 pipClip 片段
            addPipClip(pipName, in,pipListBean, attachmentPath, updateClip, true);
            // Runs after addPipClip because that call may have replaced pipListBean.id with the
            // newly created clip's id.
            updateAttachmentAlignFilter(pipListBean.id, attachmentAlign, updateClip);
            applyLayerBlend(pipListBean, false);
            updatePipPlaylist(pipListBean.id, filter.showName);
        }
    }

    public void refreshClip(MediaData mediaData){
        if (mediaData == null) {
            return;
        }
        // The media id string is parsed to the numeric clip id the editor uses for main-track
        // clips.
        Clip clip = editor.getClip(ClipEditor.parseIntSafe(mediaData.getId()));
        if (clip == null) {
            TraceLog.error("mtest","clip is null EffectClipEditor update");
            return;
        }
        clip.update();
    }

    private void updatePipPlaylist(String id, String filter) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        PlayList playlist = editor.getJniStickerPlayList(id);
        if (playlist != null) {
            TraceLog.info("mtest", "pipUpadate  pipid: " + id + "  effectName: " + filter, new Object[0]);
            playlist.update();
        }
    }

    /**
     * Same pipeline as updatePip, but it reuses an existing sticker playlist for the bean's id,
     * falls back to the output resolution when the surface has no size yet, and reports whether a
     * new sticker clip was created.
     */
    public boolean updateOrAddPip2(MediaData mediaData,QhEffectFilter filter,QhEffectFilter.EffectProjectBean.PipListBean pipListBean,boolean updateClip){
        int position = mediaList.indexOf(mediaData);
        if (position == -1) { return false; }
        // 视频时间轴
        long effectFilterIn = filter.beginTime;
        long effectFilterOut = filter.endTime;
        // 贴纸
        if(filter.effectSticker!=null){
            ((EffectSticker) filter.effectSticker).getBindingId();
        }
        String vid = mediaData.getId();
        int slaveCount = mediaData.get_bindingList().size();
        if (pipListBean == null) { return false; }
        pipListBean.getId();
        QhEffectFilter.EffectProjectBean.PipListBean.AttachmentAlignBean attachmentAlign = pipListBean.attachment_align;
        if (attachmentAlign == null) { return false; }
        List<QhEffectFilter.EffectProjectBean.PipListBean.AttachmentAlignBean.AttachmentPathBean> attachmentPaths = attachmentAlign.attachment_path;
        if(attachmentPaths!=null&&attachmentPaths.size()>0){
            int editW = PlayerLayoutControler.getInstance().getSurfaceViewWidth();
            int editH = PlayerLayoutControler.getInstance().getSurfaceViewHeight();
            // The surface can report zero before layout; the configured output resolution is then
            // used instead.
            if (editW == 0 || editH == 0) {
                editW = VideoSettingController.getInstance().getResolutionWidth();
                editH = VideoSettingController.getInstance().getResolutionHeight();
            }
            if(editW==0||editH==0){

                // With no usable size the aspect-ratio match cannot be made, so the user is told
                // and false is returned.
                ToastUtils.showShort( "添加特效失败 获取编辑区大小为0");
                return false;
            }

            float cur_screen_ratio = editW * 1.f / editH;
            String attachmentPath = findAttachmentPath(cur_screen_ratio, attachmentAlign);
            if (!FileUtil.isFileExist(attachmentPath)) {
                return false;
            }
            pipListBean.beginTime=0;
            pipListBean.endTime=filter.endTime - filter.beginTime;

            String pipName = filter.showName;
            long in = filter.beginTime - mediaData.beginTime;
            Object effectSticker = filter.effectSticker;
            if(effectSticker instanceof EffectSticker){
                in = ((EffectSticker) effectSticker).getStartTime();
            }else{
                // Without an EffectSticker the start still falls back to the filter-minus-media
                // offset computed above; the log and toast only report it.
                TraceLog.info("mtest", "updateOrAddPip() effectSticker is null", new Object[0]);
                ToastUtils.showShort( "updateOrAddPip()  effectSticker is null");
            }

            // 开始添加 pipClip 片段
            boolean rv = addPipClip(pipName, in,pipListBean, attachmentPath, updateClip, false);
            updateAttachmentAlignFilter(pipListBean.id, attachmentAlign, updateClip);
            applyLayerBlend(pipListBean, false);
            updatePipPlaylist(pipListBean.id, filter.showName);
            return rv;
        }
        return false;
    }

    /**
     * Ensures the sticker clip carries one "movit.attachment_align" filter and records its id in
     * attachmentAlign.id so later calls find the same filter instead of creating another.
     */
    private void updateAttachmentAlignFilter(String clipId, QhEffectFilter.EffectProjectBean.PipListBean.AttachmentAlignBean attachmentAlign, boolean updateClip) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        Filter filter = null;
        Clip clip = editor.getStickerClip(clipId);
        if (clip != null) {
            boolean addNewFilter = false;
            int aaFilterId = ClipEditor.parseIntSafe(attachmentAlign.id);
            // Only a positive parsed id is looked up; otherwise a new filter is created.
            if (aaFilterId > 0) {
                filter = clip.findFilterById(aaFilterId);
            }
            if (filter == null) {
                filter = clip.createFilter("movit.attachment_align");
                addNewFilter = true;
            }
            if (addNewFilter) {
                if (filter == null) {
                    TraceLog.error("mtest","updateOrAddPIPAttachmentAlignFilter 失败 filter is null");
                    return;
                }
                String nFilterId = filter.getId();
                // Writing the created filter's id back into the bean keeps repeat calls
                // idempotent.
                attachmentAlign.id = nFilterId;
            }
        }
    }
    /**
     * 应用数据:playlist的首尾点
     */
    private void applyPlaylistRange(String editClipId, long in, QhEffectFilter.EffectProjectBean.PipListBean bean, boolean updateClip,boolean updatePlaylist) {
        // Computes the sticker's in/out frames from its start offset and duration, optionally sets
        // loop mode, then places the clip on the playlist at the frame for `in`.
        Clip clip = editor.getStickerClip(bean.id);
        if (clip == null) {
            return;
        } //判空
        long tempOffset = bean.startOffsetTime;
        // An offset beyond the duration is pulled back to duration - 40, floored at 0: duration
        // 3000 with offset 5000 gives 2960, duration 30 gives 0.
        if (tempOffset > bean.getDuration()) {
            tempOffset = Math.max(0L, bean.getDuration() - 40L);
        }
        int start = ConvertDataUtils.convertFrameIndex(tempOffset);
        int duration = ConvertDataUtils.convertFrameIndex(bean.getDuration());
        // The out frame is the start frame plus the duration in frames, before clampInOut forces
        // in >= 0 and out > in.
        int end = start + duration;
        int[] rv = clampInOut(start, end);
        if (rv[0] == -1 || rv[1] == -1) {
            return;
        }
        int in_frame = rv[0];
        int out_frame = rv[1];

        //设置循环
        int pip_position = ConvertDataUtils.convertFrameIndex(in);
        if (bean.loop) {
            if (updateClip) {
                // Loop mode is set only when the caller asks for it and the source length is
                // known; the factor is range over source length, e.g. 150 frames over 50 gives 3.0
                // repeats.
                float orgframe = ConvertDataUtils.convertFrameIndex(bean.orgDuration);
                if (orgframe > 0) {
                    clip.setLoopMode(true, false, (out_frame - in_frame) / orgframe);
                }
            }
        }
        // The caller's updatePlaylist flag is what setClipRange forwards to setInAndOut;
        // addPipClip passes false here.
        setClipRange(in_frame, out_frame, pip_position, clip, updatePlaylist);
    }

    private void setClipRange(int in_frame, int out_frame, int playlist_start_frame, Clip clip, boolean updateClip) {
        if (clip == null) {
            return;
        }
        clip.setInAndOut(in_frame, out_frame, updateClip);
        // The playlist position is always applied with its update flag set to true, regardless of
        // the in/out update flag.
        clip.setPlaylistPosition(playlist_start_frame, true);
    }

    private void applyLayerBlend(QhEffectFilter.EffectProjectBean.PipListBean bean, boolean updateClip) {
        if (bean.layer_blend == null) {
            return;
        }
        String blendType = bean.layer_blend.type;
        String blendIntensity = bean.layer_blend.intensity;
        if (TextUtils.isEmpty(blendType)||TextUtils.isEmpty(blendIntensity)) {
            return;
        }
        try {
            // Type and intensity must be integer strings; anything else throws
            // NumberFormatException, which is caught below and leaves the blend unchanged.
            int iType = Integer.valueOf(blendType).intValue();
            int iIntensity = Integer.valueOf(blendIntensity).intValue();
            PlayList overlayClip = editor.getJniStickerPlayList(bean.id);
            if (overlayClip != null) {
                // Intensity is re-serialized from the parsed int, so "080" is passed as "80".
                overlayClip.updateBlend(iType, "" + iIntensity, updateClip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新 触发 QhVideoEditor.refresh()
     */

    public void refreshMedia(MediaData mediaData){
        // 更新当前片段信息，如果存在特效
        if (mediaData == null) {
            return;
        }
        // Updates the main clip at once, then posts editor.refresh() on the main thread after 500
        // ms; each call posts its own refresh, so rapid calls queue several.
        refreshClip(mediaData);
        // 刷新
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                editor.refresh();
            }
        }, 500);
    }

    public void removeEffectFilter(MediaData fromMediaData, QhEffectFilter.EffectProjectBean.PlayListBean.FilterBean filterBean, boolean updateClip) {
        int position = mediaList.indexOf(fromMediaData);
        if (position == -1) { return; }
        if (filterBean == null) { return; }
        if (TextUtils.isEmpty(filterBean.name)) { return; }
        Clip clip = editor.getClip(ClipEditor.parseIntSafe(fromMediaData.getId()));
        if (clip == null) {
            return;
        }
        // A filter id of -1 means the bean has no engine filter yet, so there is nothing to
        // remove.
        int filterId = filterBean.getId();
        if (filterId == -1) { return; }
        Filter filter = clip.findFilterById(filterId);
        if(filter==null||filter.getId().isEmpty()){return;}
        if (filterId >= 0) {
            // The filter is flagged for removal before being dropped from the clip.
            filter.setRemoveFlag(true);
            clip.removeFilter(filterId);
        }
        // 更新
        if (updateClip) {
            // Without updateClip the removal is left for a later clip update.
            clip.update();
        }
    }

    public void removePip(MediaData fromMediaData, QhEffectFilter.EffectProjectBean.PipListBean pipListBean, boolean updateClip) {
        // 1、查找当前mediaId
        int position = mediaList.indexOf(fromMediaData);
        if (position == -1) { return; }
        // 2、查找当前pipbean 绑定 会不会发生变化呢
        if (pipListBean == null) { return; }
        // Teardown runs blend reset, then filter removal, then clip deletion, because the first
        // two look the sticker clip up by pipListBean.id and would find nothing once it is
        // deleted.
        resetBlend(pipListBean.id, false);
        removeFilterByName(pipListBean.id, "movit.attachment_align");

        deletePipVideo(pipListBean.id, false);
    }

    /**
     * @param updateClip  是否更新整片
     */
    private void deletePipVideo(String id, boolean updateClip) {
        // Removes the sticker clip from its playlist, then removes the playlist from the editor;
        // with updateClip it also schedules a full refresh after 500 ms on the main thread.
        if (TextUtils.isEmpty(id)) { return; }
        Clip clip = editor.getStickerClip(id);
        if (clip == null||clip.getId().isEmpty()) {
            return;
        }
        int clipId = ClipEditor.parseIntSafe(clip.getId());
        if(clipId>=0){
            TraceLog.info("mtest", "deletePipVideo  playlistId: " + id, new Object[0]);
            // The playlist is looked up again by the bean id; the clip inside it is removed by its
            // parsed numeric id.
            editor.getJniStickerPlayList(id).removeClip(clipId);
        }
        editor.removePlaylist(editor.getJniStickerPlayList(id));
        // 更新整片
        if (updateClip) {
            // 刷新
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    editor.refresh();
                }
            }, 500);
        }
    }

    private void removeFilterByName(String clipId, String name) {
        // Both the sticker clip id and the filter name are needed; otherwise nothing is removed.
        if (TextUtils.isEmpty(clipId) || TextUtils.isEmpty(name)) {
            return;
        }
        try {
            Clip clip = editor.getStickerClip(clipId);
            if (clip == null) { return; }
            // Looks the filter up by name on the sticker clip and removes it by its parsed id;
            // exceptions are printed and swallowed.
            Filter filter = clip.findFilter(name);
            if(filter==null||filter.getId().isEmpty()){ return; }
            int currentId = ClipEditor.parseIntSafe(filter.getId());
            if (currentId >= 0) {
                filter.setRemoveFlag(true);
                clip.removeFilter(currentId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加 或更新 filter 具体元素
     */
    public void addOrUpdateFilter(MediaData mediaData,QhEffectFilter qhEffectFilter,QhEffectFilter.EffectProjectBean.PlayListBean.FilterBean filterBean,boolean updateClip,boolean isLocalVideo){
        // 1、查找当前mediaId
        int position = mediaList.indexOf(mediaData);
        if (position == -1) { return; }
        // 2、解析当前filterBean
        if (filterBean == null) { return; }
        if (TextUtils.isEmpty(filterBean.name)) { return; }
        Clip currentClip = editor.getClip(ClipEditor.parseIntSafe(mediaData.getId()));
        if (currentClip == null) {
            return;
        }
        Filter filter = null;
        boolean addNewFilter = false;
        // Local videos always get a freshly created filter; other media reuse the filter whose
        // positive id is stored in the bean and create one only when it is not found.
        if(isLocalVideo){  // 本地视频，就要添加新的filter
            filter  = currentClip.createFilter(filterBean.name);
            addNewFilter = true;
        }else{
            int filterId = ClipEditor.parseIntSafe(filterBean.id);
            if (filterId > 0) {
                filter = currentClip.findFilterById(filterId);
            }
            if (filter == null) {
                filter  = currentClip.createFilter(filterBean.name);
                addNewFilter = true;
            }
        }
        // 设置 当前特效参数
        if (filterBean.filterParasList != null && filterBean.filterParasList.size() > 0) {
            for (int index = 0; index < filterBean.filterParasList.size(); index++) {
                QhEffectFilter.EffectProjectBean.PlayListBean.FilterBean.FilterParasBean filterPara = filterBean.filterParasList.get(index);
                if(filterPara!=null&&!TextUtils.isEmpty(filterPara.name)){
                    // "path" parameters are applied only when the file exists, so a missing asset
                    // leaves the filter's previous value in place; other types are set as given.
                    if ("path".equals(filterPara.type)) {
                        if (!TextUtils.isEmpty(filterPara.value)) {
                            File file = new File(filterPara.value);
                            if (file.exists()) {
                                filter.set(filterPara.name, filterPara.value);
                            }
                        }
                    } else {
                        filter.set(filterPara.name, filterPara.value);
                    }
                }
            }
        }
        long editClipStartTimeMs = mediaData.beginTime;
        // Effect times become offsets inside the media clip: an effect at 6000 to 9000 on media
        // starting at 5000 gives 1000 to 4000 ms before frame conversion.
        long in = qhEffectFilter.beginTime-editClipStartTimeMs;
        long out =  qhEffectFilter.endTime-editClipStartTimeMs;
        int inFrame = ConvertDataUtils.convertFrameIndex(in);
        int outFrame = ConvertDataUtils.convertFrameIndex(out);
        // 添加filter
        int[] rv = clampInOut(inFrame - 0, outFrame - 0);
        if (rv[0] == -1 || rv[1] == -1) {
            return;
        }
        filter.setInAndOut(rv[0], rv[1]);

        if (addNewFilter) {
            try {
                // The new filter id is stored as a normalized decimal string; a non-numeric id
                // throws and leaves filterBean.id unchanged.
                filterBean.id =  "" + Integer.valueOf( filter.getId()) ;
            } catch (Exception e) {
            }
        }
        // 3、更新 特效
        if (updateClip) {
            // A new filter needs the whole clip updated, while an existing one only needs its own
            // update.
            if (addNewFilter) {
                currentClip.update();
            } else {
                filter.update();
            }
        }
    }

    /**
     * 添加 pip 片段并设置其播放范围，返回是否新加了片段
     */
    private boolean addPipClip(String pipName, long in, QhEffectFilter.EffectProjectBean.PipListBean pipListBean, String attachmentPath, boolean updateClip, boolean upadateAllClip) {
        // Creates a sticker clip when forced or when no playlist exists for the bean's id, stores
        // the new id in the bean, and then applies the playback range and loop.
        if (pipListBean == null) {
            return false;
        }
        boolean addPipClip;
        String pipClipId = pipListBean.id;
        // When upadateAllClip is false a new clip is added only if the editor has no sticker
        // playlist under pipClipId.
        boolean addNewPip = upadateAllClip;
        if (!addNewPip){
            addNewPip =  editor.getJniStickerPlayList(pipClipId)==null;
        }
        if (addNewPip) {
            // 添加载入的资源
            Clip stickerClip = editor.addPIPStickerToPlayList(attachmentPath, false, updateClip);
            if(stickerClip!=null){
                pipListBean.id = stickerClip.getId();
            } else {
                // On failure the bean id is cleared so later steps, which return on an empty id,
                // skip this sticker.
                pipListBean.id = "";
                return false;
            }
            PlayList playList = editor.getJniStickerPlayList(pipListBean.id);
            addPipClip=true;
        } else {
            addPipClip=false;
        }
        //设置循环
        boolean bResetLoop = false;
        if (pipListBean.loop) {
            // An unknown source length is read from the file's media info, only for video files;
            // for other files loop mode stays off.
            if (pipListBean.orgDuration <= 0) {
                if (!TextUtils.isEmpty(attachmentPath)) {
                    if (FileUtil.getFileType(attachmentPath) == FileUtil.FileTypeEnum.VIDEO) {
                        pipListBean.orgDuration = FileUtil.getMediaInfo(attachmentPath).duration;
                        bResetLoop = true;
                    }
                }
            } else {
                bResetLoop = true;
            }
        }
        // bResetLoop is passed as applyPlaylistRange's updateClip, so loop mode is set only when a
        // source length is available.
        applyPlaylistRange(pipName, in, pipListBean, bResetLoop, false);

        return addPipClip;
    }
    /**
     * Normalizes an in/out frame pair so that in >= 0 and out > in: (-1, 0) gives (0, 2), (10, 5)
     * gives (10, 12), and (-5, 10) is logged and becomes (0, 10).
     */
    public static int[] clampInOut(int in, int out) {
        int[] inout = new int[]{in, out};
        if (in > -2 && in < 0) {
            in = 0;
        }
        // A non-positive or inverted out point is replaced by in + 2, a two-frame range.
        if (out <= 0 || (out - in) <= 0) {
            out = in + 2;
        }
        inout[0] = in;
        inout[1] = out;
        // Only an in point below -1 still fails here; it is logged and raised to 0, and out is
        // widened again if needed.
        if (in < 0 || out <= 0 || (out - in) <= 0) {
            TraceLog.error("mtest", "特效设置filter失败，in out 有错 in: " + in + " out: " + out);
            if (in < 0) { in = 0; }
            if (out <= in) { out = in + 2; }
            inout[0] = in;
            inout[1] = out;
        }
        return inout;
    }
    /**
     * 获取最适合屏幕比例的特效素材对应的path
     */
    private String findAttachmentPath(float cur_screen_ratio, QhEffectFilter.EffectProjectBean.PipListBean.AttachmentAlignBean attachmentAlign) {
        if (attachmentAlign == null) {
            return "";
        }
        List<QhEffectFilter.EffectProjectBean.PipListBean.AttachmentAlignBean.AttachmentPathBean> attachmentPaths = attachmentAlign.attachment_path;
        if(attachmentPaths!=null&&attachmentPaths.size()>0){
            ArrayList<Float> paths = new ArrayList<>();
            ArrayList<Integer> pathIndexes = new ArrayList<>();
            QhEffectFilter.EffectProjectBean.PipListBean.AttachmentAlignBean.AttachmentPathBean attachmentPath;

            for(int i=0;i<attachmentPaths.size();i++){

                attachmentPath = attachmentPaths.get(i);
                // Entries without data or without a "w:h" type such as "9:16" are skipped.
                if(attachmentPath==null ||TextUtils.isEmpty(attachmentPath.data) ||TextUtils.isEmpty(attachmentPath.type) ||!attachmentPath.type.contains(":")){continue;}
                String[] split = attachmentPath.type.split(":");
                if(split.length!=2){continue;}

                try {
                    // "9:16" gives 9 / 16 = 0.5625; a non-integer part throws and that entry is
                    // skipped.
                    float pRatio = Integer.valueOf(split[0]) * 1.f / Integer.valueOf(split[1]);
                    paths.add(pRatio);
                    // pathIndexes maps each parsed ratio back to its position in the original
                    // list, since skipped entries leave gaps.
                    pathIndexes.add(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            int closestRatioIndex = findClosestRatioIndex(cur_screen_ratio, paths);
            if (closestRatioIndex == -1) {
                return "";
            }
            String path = attachmentAlign.attachment_path.get(pathIndexes.get(closestRatioIndex)).data;
            return path;
        }
        return  "";
    }

    private int findClosestRatioIndex(float cur_screen_ratio, ArrayList<Float> paths) {
        // A non-positive ratio gives -1; so does an infinite or NaN ratio, because its distance
        // never compares below the start value.
        if (cur_screen_ratio <= 0) {
            return -1;
        }
        int index = -1;
        if (paths == null || paths.size() <= 0) {
            return index;
        }
        // Distances of 10000 or more never win; ties keep the earlier index because the comparison
        // is strict.
        float delta = 10000;    // 最初的距离值
        float curDelta = 0;     // 当前 ele 的距离值
        for (int i = 0; i < paths.size(); i++) {
            // For screen ratio 0.5625 and candidates 1.0, 0.5625 and 1.777 the distances are
            // 0.4375, 0 and 1.2145, so index 1 is returned.
            curDelta = Math.abs(cur_screen_ratio - paths.get(i));
            if (curDelta < delta) {
                index = i;  // 更新最接近的下标值
                delta = curDelta;   // 更新最小距离值
            }
        }
        return index;
    }
}
