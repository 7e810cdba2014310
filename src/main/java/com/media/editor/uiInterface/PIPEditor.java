/*
 * Pushes the edit state of picture-in-picture sticker beans onto the playback objects behind them.
 * For each sticker it looks up the sticker's Clip or PlayList through QhVideoEditor by the bean's
 * id, then finds or creates named filters (transform or corner pin, mirror, opacity, mask, chroma
 * key, volume, pitch) and writes their parameters as strings. updatePipVideo is the central path:
 * it sets the show range, then runs each per-filter update with refresh false, and calls update on
 * the clip once at the end if asked. Static helpers turn keyframe maps and animation settings into
 * "frame=value" schedule strings. The shared hidePip flag makes applyFilter reset and submit the
 * transform instead of submitting the filter it was given.
 */
package com.media.editor.uiInterface;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import common.log.Logger2;
import app.clip.BasePlaylistEditor;
import app.clip.ClipEditor;
import app.clip.VolumeLevel;

import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.DynamicPipSticker;
import com.media.editor.video.data.KeyFrameData;
import com.media.editor.video.data.MaskKeyFrameData;
import com.media.editor.video.data.PIPVideoSticker;
import com.qihoo.qme_glue.Clip;
import com.qihoo.qme_glue.Filter;
import com.qihoo.qme_glue.PlayList;
import com.qihoo.vue.QhVideoEditor;
import com.qihoo.vue.internal.utils.ConvertDataUtils;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * 针对 UI 设计的 PIP 贴纸处理
 */
public class PIPEditor {
    public static final String TAG = "PIPEditor";

    /**
     * Shared by setPipMask and removeMaskFilter, so both find the same filter on a clip by this
     * name.
     */
    public static final String MASK_FILTER_NAME = "movit.mask";
    /**
     * Index order matches the arrays from buildMaskParamValues. setPipMask always writes the first
     * four; it writes index 4 only for mirror masks and index 5 only for radial masks.
     */
    public static final String[] MASK_PARAM_KEYS = {"anchorx", "anchory", "theta", "bandwidth", "paralleldis", "radius", };
    public QhVideoEditor videoEditor;
    public VolumeLevel volumeHelper;
    /**
     * Only updatePipStickers uses this, and only for pixelation stickers, which the filter methods
     * here skip.
     */
    public BasePlaylistEditor stickerUpdater;

    public PIPEditor(QhVideoEditor videoEditor, VolumeLevel volumeHelper, BasePlaylistEditor updater) {
        this.videoEditor = videoEditor;
        this.volumeHelper = volumeHelper;
        stickerUpdater = updater;
    }

    /**
     * Two fixed decimals, so a clamped time of 1.5 seconds is stored in clip_anmia_time_str as
     * "1.50".
     */
    public DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * Caps the in/out animation time to half the sticker's length and returns true only when it
     * clamped. For example, start 0 and end 4000 ms give a limit of 2.0 s. A time of 2.5 then
     * becomes 2.0, the frame count becomes 50 and the string becomes "2.00".
     */
    private boolean updateAnimaTime(PIPVideoSticker bean){
        // Integer division in milliseconds, so a 901 ms sticker gives 450 and falls into the
        // no-animation branch below.
        long maxTime = (bean.getEndTime() - bean.getStartTime()) /2;

        // A half-length over 3000 ms can hold any animation time the bean has, so nothing changes.
        if (maxTime > 3000){
            return false;
        }else if (maxTime <= 450){
            //时长过短，不显示动画
            bean.clip_anmia_time_type = 0;
            // A zero frame count also turns animation off downstream, because updateTransform and
            // updateOpacity only build animated schedules when clip_anmia_frame is non-zero.
            bean.clip_anmia_frame = 0;
            return false;
        }
        // clip_anmia_time is held in seconds, so the millisecond limit is converted before the
        // comparison.
        float maxTime2 = ((float)maxTime)/1000;
        Logger2.debug("dev04","PIPEditor-updateAnimaTime-maxTime->" + maxTime2 + "-bean.clip_anmia_time->"+ bean.clip_anmia_time);
        if (bean.clip_anmia_time > maxTime2) {
            bean.clip_anmia_time = maxTime2;
            // Converts seconds to frames at 25 per second and truncates, so 1.8 s gives 45 frames.
            bean.clip_anmia_frame = (int)(25 * bean.clip_anmia_time);
            bean.clip_anmia_time_str = "" + decimalFormat.format(maxTime2);
            Logger2.debug("dev04","PIPEditor-updateAnimaTime-do-last->");
            return true;
        }

        return false;
    }

    /**
     * @param data       PIPVideo bean
     * @param refresh    是否更新
     * @param bKeyFrames 是否用本地视频关键帧
     */
    public void updateBlend(PIPVideoSticker data, boolean refresh, boolean bKeyFrames) {

        // Blend settings go to the sticker's JNI PlayList, not its Clip. If no playlist exists for
        // the id, the call does nothing. The blend mode is sent as the ordinal of the
        // layer-combine enum.
        PlayList playlist = videoEditor.getJniStickerPlayList(data.getId());
        if (playlist != null) {
            // Keyframed intensity is used only when the caller allows keyframes and the bean has
            // some. Otherwise the single intensity number is sent as a string.
            if (bKeyFrames && data.blendIntensityKeyFrame.hasKeyFrame()) {
                playlist.updateBlend(data.getLayerCombine().ordinal(), data.blendIntensityKeyFrame.getIntesityKeyFrames(data.getDuration()) + "", refresh);
            } else {
                playlist.updateBlend(data.getLayerCombine().ordinal(), data.getLayerIntensity() + "", refresh);
            }
        }
    }

    /**
     * @param data       PIPVideo bean
     * @param refresh    是否更新
     * @param bKeyFrames 是否用本地视频关键帧
     */
    public void updateTransform(PIPVideoSticker data, boolean refresh, boolean bKeyFrames) {
        // Pixelation stickers get no transform. The same early return guards mirror, opacity,
        // chroma key, volume and resetTransform.
        if(data.isPixelation()){
            return;
        }
         Clip playlist = videoEditor.getStickerClip(data.getId());
        if (playlist == null) return;

        // Frame range of the sticker's source. Animation strings below span out - in + 1 frames,
        // so a duration of 100 frames gives a schedule ending at frame 101.
        long in = ConvertDataUtils.convertFrameIndex(data.getPlayOffsetTime());
        long out = in + ConvertDataUtils.convertFrameIndex(data.getDuration());

        int clip_anmia_frame = data.clip_anmia_frame;
        int clip_anmia_frame_two = data.clip_anmia_frame_two;
        boolean template = data.template;

        // Face mode swaps in the corner-pin filter and appends the face JSON path to its name. A
        // different path therefore finds a different filter.
        String strName = MOVIT_TRANSFORM;
        if(data.bFaceMode){
            strName = MOVIT_FACE_TRACKER + ":" + data.mStrFaceJsonPath;
        }

        // Reuses the filter already on the clip under this name, so repeated calls overwrite its
        // parameters. A filter is created only when none is found.
        Filter transform = playlist.findFilter(strName);
        if (null == transform) {
            transform = playlist.createFilter(strName);
        }

        int clip_anmia_rotate_frame = data.clip_anmia_rotate_frame;
        // clip_anmia_rotate_frame is added to and subtracted from the angle in degrees. With an
        // angle of 30 and a value of 90, the centre is 390.0, the start is 300.0 and the end is
        // 480.0.
        if (clip_anmia_rotate_frame != 0 && clip_anmia_frame != 0) {
            float rotate_deg = data.getRotateDeg() % 360 + 360;
            String rotateStart = rotate_deg - clip_anmia_rotate_frame + "";
            String rotateEnd = rotate_deg + clip_anmia_rotate_frame + "";
            transform.set("rotate_degree", buildAnimaContent((int) (out - in + 1), clip_anmia_frame, rotateStart, rotateEnd, rotate_deg + ""));
        } else {
            // Without a rotation animation, the angle is either the normalized static angle or a
            // keyframe schedule from buildRotateValue.
            transform.set("rotate_degree", "" + buildRotateValue(data, bKeyFrames));
        }

        if (data instanceof PIPVideoSticker) {
            // The position rectangle is either static or a keyframe schedule, depending on
            // bKeyFrames and whether the bean has keyframes.
            String string = buildPositionValues(data, bKeyFrames);
            transform.set("transform_rect", string);

            Logger2.info("dev02", "200426r-transform_rect-"+string+" -getRotateDeg->"+data.getRotateDeg()+" -update->"+refresh);

                    float clipLeft = data.transform_clip_left;
                    float clipTop = data.transform_clip_top;
                    float clipRight = data.transform_clip_right;
                    float clipBottom = data.transform_clip_bottom;
                    float clipCenter_x = data.transform_clip_center_x;
                    float clipCenter_y = data.transform_clip_center_y;
                    float clipPointLeftTop_x = data.clipPointLeftTop_x;
                    float clipPointLeftTop_y = data.clipPointLeftTop_y;
                    float clipPointRightTop_x = data.clipPointRightTop_x;
                    float clipPointRightTop_y = data.clipPointRightTop_y;
                    float clipPointLeftBottom_x = data.clipPointLeftBottom_x;
                    float clipPointLeftBottom_y = data.clipPointLeftBottom_y;
                    float clipPointRightBottom_x = data.clipPointRightBottom_x;
                    float clipPointRightBottom_y = data.clipPointRightBottom_y;
                    float clipWidth = data.clipWidth;
                    float clipHeight = data.clipHeight;
                    float clip_width = data.transform_clip_width_origin;
                    float clip_height = data.transform_clip_height_origin;

                    // Order must match ConvertDataUtils.transform_params: index i pairs each value
                    // with the parameter name at the same index. The loops below stop at whichever
                    // array is shorter.
                    float[] transform_params_values = new float[]{
                            clipLeft,
                            clipTop,
                            clipRight,
                            clipBottom,
                            clipCenter_x,
                            clipCenter_y,
                            clipPointLeftTop_x,
                            clipPointLeftTop_y,
                            clipPointRightTop_x,
                            clipPointRightTop_y,
                            clipPointLeftBottom_x,
                            clipPointLeftBottom_y,
                            clipPointRightBottom_x,
                            clipPointRightBottom_y,
                            clipWidth,
                            clipHeight,
                            clip_width,
                            clip_height,
                    };

            boolean clip_move_scale_have = data.clip_move_scale_have;
            // Three sources feed the per-parameter values. Move/scale animation is used when an
            // animation length is set and the bean has move/scale data. Otherwise keyframe
            // schedules are used when available, and the static values as a last resort.
            boolean clip_move_scale_global = (clip_anmia_frame != 0 && clip_move_scale_have);
            if(clip_move_scale_global) {
                float[] clip_anmia_start = data.clip_anmia_start;
                float[] clip_anmia_end = data.clip_anmia_end;
                // If clip_anmia_start or clip_anmia_end is shorter than the value array, the
                // exception is printed and the loop stops at that index, leaving later parameters
                // unset by this call.
                try {
                    for (int i = 0; i < transform_params_values.length; i++) {
                        if(i >= ConvertDataUtils.transform_params.length){
                            break;
                        }
                        // Template animations carry a second frame mark (clip_anmia_frame_two) and
                        // use the "|=" schedule format. Ordinary animations use the symmetric "~="
                        // format.
                        if(template) {
                            transform.set(ConvertDataUtils.transform_params[i], buildAnimaContentWithTemplate((int) (out - in + 1), clip_anmia_frame, clip_anmia_frame_two, clip_anmia_start[i] + "", clip_anmia_end[i] + "", transform_params_values[i] + ""));
                        }else{
                            //普通动画
                            transform.set(ConvertDataUtils.transform_params[i], buildAnimaContent((int) (out - in + 1), clip_anmia_frame, clip_anmia_start[i] + "", clip_anmia_end[i] + "", transform_params_values[i] + ""));
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }else{
                // Returns null when keyframes are disallowed or absent, which sends control to the
                // static values below.
                String[] keyValues = buildTransformKeyframes(data, bKeyFrames);
                if (keyValues != null) {
                    for (int i = 0; i < keyValues.length; i++) {
                        if(i >= ConvertDataUtils.transform_params.length){
                            break;
                        }
                        Logger2.info("dev02", "200426r-200426key-"+ConvertDataUtils.transform_params[i] + "    "+keyValues[i]);
                        transform.set(ConvertDataUtils.transform_params[i], keyValues[i]);
                    }
                }else{
                    for (int i = 0; i < transform_params_values.length; i++) {
                        if(i >= ConvertDataUtils.transform_params.length){
                            break;
                        }
                        Logger2.info("dev02", "200426r-200426key-"+ConvertDataUtils.transform_params[i] + "    "+transform_params_values[i]);
                        transform.set(ConvertDataUtils.transform_params[i], transform_params_values[i] + "");
                    }
                }
            }

            // 确保mask变换，遮罩比例同步
            updateMask(data, true);

            // Only the transform filter waits on this flag. The mask filter updated just above is
            // submitted even when refresh is false, because updateMask always passes refresh true
            // to setPipMask.
            if (refresh) {
                applyFilter(transform, data);
            }
        }
    }

    /**
     * Filter names shared by updateTransform and resetTransform, so a reset finds the same filter
     * the transform wrote to.
     */
    private static final String MOVIT_TRANSFORM = "movit.transform";
    private static final String MOVIT_FACE_TRACKER = "movit.corner_pin";

    /**
     * Removes the mask filter by using its id, parsed as an integer, as the index for
     * removeFilter. Nothing is removed when the id is empty or parses below zero. Any exception is
     * printed and swallowed.
     */
    public void removeMaskFilter(PIPVideoSticker fileBean){
        try{
            Clip playlist = videoEditor.getStickerClip(fileBean.getId());
            if (null == playlist) {
                return;
            }
            Filter maskFilter = playlist.findFilter(MASK_FILTER_NAME);
            if (maskFilter != null) {
                if(!maskFilter.getId().isEmpty()) {
                    int index = ClipEditor.parseIntSafe(maskFilter.getId());
                    if(index >= 0) {
                        // The remove flag is set on the filter object before the clip drops it by
                        // index.
                        maskFilter.setRemoveFlag(true);
                        playlist.removeFilter(index);
                        Logger2.debug("dev02","190823p-PIPEditor-removeFilter-true->");
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     *  新增画中画
     *  不选中贴纸
     * @param bean
     */
    public void addPipSticker(PIPVideoSticker bean){
        // Adds the sticker as a non-tail clip and copies the new clip's id into the bean, so later
        // lookups by id find it. If the add returns null, the bean keeps its old id.
        Clip playlist = videoEditor.addPIPStickerToPlayList(bean.getPath(), false, false);
        if (null != playlist) {
            bean.setId(playlist.getId());
        }
        updatePipVideo(bean, false);
    }

    /**
     * Applies every property of a sticker in one pass: show range, loop mode, animation clamp,
     * chroma key, mirror, transform, volume, opacity and blend. Each step runs with refresh false,
     * so at most one update is issued on the clip at the end. The mask is the exception and is
     * submitted inside updateTransform.
     */
    public void updatePipVideo(PIPVideoSticker bean, boolean refresh) {
        Clip playlist = videoEditor.getStickerClip(bean.getId());
        if (playlist == null) return;
        long playOffsetTime = bean.getPlayOffsetTime();
        long orgDuration = bean.getOrgDuration();
        // An offset past the source's end is pulled back to 40 ms before the end, never below 0.
        // For example, orgDuration 5000 with offset 6000 becomes 4960.
        if (playOffsetTime > orgDuration) {
            playOffsetTime = Math.max(0, orgDuration - 40);
        }
        int start = ConvertDataUtils.convertFrameIndex(playOffsetTime);
        int end = start + ConvertDataUtils.convertFrameIndex(bean.getDuration());
        // Dynamic stickers always play their range from frame 0 and repeat through loop mode
        // instead of seeking by offset.
        if(bean instanceof DynamicPipSticker){
            start = 0;
            end = 0 + ConvertDataUtils.convertFrameIndex(bean.getDuration());
        }

        // Timeline position where the sticker appears, as opposed to the in/out range inside its
        // source.
        int frame = ConvertDataUtils.convertFrameIndex(bean.getStartTime());
        setShowRange(start, end, frame, bean.mediaStyle, playlist, refresh, null);
        Logger2.debug("dev02", "loop1940403-PIPEditor-updatePIPVideoImpl-in->" + start + "-out->" + end + "-frame->" + frame + "- bean.getOrgDuration()->" + bean.getOrgDuration() + "-getLoopRemain->" + bean.getLoopRemain());

        if(bean instanceof DynamicPipSticker){
            // Loop count is the shown length over the source length, so 250 frames over a
            // 100-frame source gives 2.5. The float cast means a zero source length yields
            // Infinity or NaN rather than an exception.
            double loop_num = (float) (end - start) / ConvertDataUtils.convertFrameIndex(bean.getOrgDuration());
            Logger2.debug("dev02", "loop1940403-PIPEditor-updatePIPVideoImpl-DynamicPipSticker-bean.getOrgDuration()->" + bean.getOrgDuration() + "-loop_num->" + loop_num);
            if(!bean.mbChartletPic) {
                playlist.setLoopMode(true, false, loop_num);
            }
        }

        // Must run before the transform and opacity updates, because a clamped or zeroed
        // clip_anmia_frame changes the schedules they build.
        updateAnimaTime(bean);

        updateChromaKey(bean, false);

        updateMirror(bean, false);

        updateTransform(bean, false, true);

        // -1 means the stored volume is left unchanged.
        updateVolume(bean, -1, false);

        updateOpacity(bean, false);

        updateBlend(bean, false, true);
        if (refresh) {
            // One update submits the range and every filter set above with refresh false.
            playlist.update();
        }
    }

    /**
     * 重新添加贴纸并刷新播放列表
     * @param bean
     */
    public void reloadPipSticker(PIPVideoSticker bean, boolean isTailSticker) {
        // Same as addPipSticker, except that it passes the tail flag and afterwards updates the
        // sticker's JNI playlist so the new clip is shown.
        Clip playlist = videoEditor.addPIPStickerToPlayList(bean.getPath(), false, isTailSticker);
        if (null != playlist) {
            bean.setId(playlist.getId());
        }
        updatePipVideo(bean, false);

        PlayList stickerPlayList = videoEditor.getJniStickerPlayList(bean.getId());
        if (stickerPlayList != null) {
            stickerPlayList.update();
        }
    }

    /**
     * Returns null for a null bean instead of failing in the id lookup.
     */
    public Clip getStickerClip(PIPVideoSticker bean){
        if(bean == null) return null;
        return videoEditor.getStickerClip(bean.getId());
    }

    public void updateMirror(PIPVideoSticker data, boolean refresh) {
        if(data.isPixelation()){
            return;
        }
         Clip playlist = videoEditor.getStickerClip(data.getId());
        if (playlist == null) return;

         Filter transform = playlist.findFilter("movit.mirror");
        if (null == transform) {
            transform = playlist.createFilter("movit.mirror");
        }
        // The mirror filter receives the bean's direction as a plain integer, with no range check
        // here.
        transform.setInt("direction", data.getMirrorDirection());

        if (refresh) {
            applyFilter(transform, data);
        }
    }

     /**
     * @param refresh
     */
    public void updateOpacity(PIPVideoSticker bean, boolean refresh) {
        // Writes an alpha schedule that fades the sticker in and out while an animation with an
        // alpha part is set, and a constant 1 otherwise. Opacity itself is always 1.0, so only the
        // alpha schedule varies.
        if(bean.isPixelation()){
            return;
        }
        long in = ConvertDataUtils.convertFrameIndex(bean.getPlayOffsetTime());
        long out = in + ConvertDataUtils.convertFrameIndex(bean.getDuration());
        int clip_anmia_frame = bean.clip_anmia_frame;

         Clip playlist = videoEditor.getStickerClip(bean.getId());
        if (playlist == null) return;
         Filter transform = playlist.findFilter("movit.opacity");
        if (null == transform) {
            transform = playlist.createFilter("movit.opacity");
        }
        if (null != transform) {
            // Either count being zero gives the constant schedule. Any earlier fade is therefore
            // removed once updateAnimaTime zeroes the frame count.
            if (bean.clip_anmia_alpha_frame == 0||clip_anmia_frame == 0) {
                transform.set("alpha", "0~=1; 0=1");
                transform.setDouble("opacity", 1.0f);
            }else{
                // Start and end alpha 0, middle 1. With 101 frames and a 25-frame animation, this
                // gives "0~=0; 25=1;76~=1; 101=0".
                transform.set("alpha", buildAnimaContent((int) (out - in + 1), clip_anmia_frame, "0", "0", "1"));
                transform.setDouble("opacity", 1.0f);
            }
        }

        if (refresh) {
            applyFilter(transform, bean);
        }
    }


    /**
     * @param mediaStyle  视频样式
     */
    public static void setShowRange(int start, int end, int startFrameIndex,
                               MediaStyle mediaStyle,Clip playlist, boolean update, Boolean dynamic) {
        // While undo/redo is active, the range is clipped to end 75 frames before the project's
        // total length. For example, a total of 1000 frames gives a limit of 925. A sticker at
        // frame 900 with a 50-frame range then ends at start + 25, and one at frame 930 gets all
        // three values set to 0. Tail-style media gets frames 0 to 75 instead.
        if (editor_context.getInstance().isUndoRedoActive()) {
            if (MediaStyle.tail != mediaStyle) {
                long total_time = editor_context.getInstance().getTotalDuration();
                int total_show_frame = ConvertDataUtils.convertFrameIndex(total_time) - 75;
                if(startFrameIndex >= total_show_frame){
                    //start out都设为0
                    end = 0;
                    start = 0;
                    startFrameIndex = 0;
                }else{
                    if(end - start + startFrameIndex >= total_show_frame){
                        end = start + (total_show_frame - startFrameIndex);
                    }
                }
                Logger2.debug("dev02", !Logger2.enabled ? "" : "190918t-PIPEditor-setPipStickerShowRange-start_frame->" + startFrameIndex + "-in->" + start + "-out->" + end + "-total_show_frame->" + total_show_frame+"-total_time->"+total_time+"-getUri->"+playlist.getUri());
            }else {
                start = 0;
                end = 75;
            }
        }
        try {
            Logger2.debug("dev02", Logger2.enabled ? "190918t-PIPEditor-setPipStickerShowRange-start_frame->" + startFrameIndex + "-in->" + start + "-out->" + end+"-getUri->"+playlist.getUri() : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With dynamic null the range is never submitted here. Otherwise it is submitted only when
        // update is true and the sticker is not dynamic. updatePipTime submits dynamic stickers
        // itself with one playlist update.
        if(dynamic == null){
            playlist.setInAndOut(start, end, false);
            playlist.setPlaylistPosition(startFrameIndex, false);
        }else {
            playlist.setInAndOut(start, end, update && !dynamic);
            playlist.setPlaylistPosition(startFrameIndex, update && !dynamic);
        }

    }

    /**
     * @param bean
     * @param bKeyFrames 是否用本地视频关键帧
     **/
    public void updateMask(PIPVideoSticker bean, boolean bKeyFrames) {
        // Always submits the mask filter, whatever the caller's own refresh flag.
        setPipMask(bean, true, bKeyFrames);
    }

    /**
     * Java's % keeps the sign of the dividend, so results lie between 0 and 720 rather than 0 and
     * 360. For example, -30 gives "330.0" and 30 gives "390.0".
     */
    public static String normalizeRotate(float rotateDeg) {
        return "" + (rotateDeg % 360 + 360);
    }

    /**
     * Each value is written as the mask filter's "type" parameter, so the numbers must match what
     * that filter expects.
     */
    public enum MaskStyle {
        none(0), linear(1), mirror(2), radial(3), rectangle(4);
        public final int value;

        MaskStyle(int value) {
            this.value = value;
        }

        /**
         * Any unrecognized number, including 0, maps to none.
         */
        public static MaskStyle get(int value) {
           if(value == linear.value){
               return linear;
           }else if(value == mirror.value){
               return mirror;
           }else if(value == radial.value){
               return radial;
           }else if(value == rectangle.value){
               return rectangle;
           }else{
               return none;
           }
        }
    }

    /**
     * 设置蒙版滤镜参数
     *
     * @param data       PIPVideo bean
     * @param refresh    是否提交滤镜
     * @param bKeyFrames 是否用本地视频关键帧
     */
    public void setPipMask(final PIPVideoSticker data, final boolean refresh, final boolean bKeyFrames) {
        // A null style leaves any existing mask filter untouched, whereas none rewrites its type.
        if (data.mask_style == null) return;

        Clip playlist = videoEditor.getStickerClip(data.getId());
        if (playlist == null) return;

        Filter filter = playlist.findFilter(MASK_FILTER_NAME);
        if (null == filter) {
            // Unlike the other filters here, a newly created mask filter is added to the clip at
            // once.
            filter = playlist.createFilter(MASK_FILTER_NAME);
            playlist.addFilter(filter);
        }

        int mask_type = data.mask_style.value;
        // The type is written even for none, while the geometry below is skipped for none.
        filter.set("type", mask_type + "");

        if (MaskStyle.none.value != mask_type) {// none 表示没有蒙版
            // The mask follows the sticker: it uses the same position and rotation builders as the
            // transform, with the same keyframe choice.
            String mask_transform_rect_str = buildPositionValues(data, bKeyFrames);
            filter.set("transform_rect", mask_transform_rect_str);
            Logger2.debug("dev02","190823p-PIPEditor-setPIPMaskImpl-transform_rect_str->" + mask_transform_rect_str);

            filter.set("rect_whratio", data.mask_rect_whratio + "");

            String mask_transform_rotate_str = buildRotateValue(data, bKeyFrames);
            filter.set("rect_theta", mask_transform_rotate_str);

            String[] mask_params_values = buildMaskParamValues(data, bKeyFrames);

            // Only anchor x, anchor y, theta and bandwidth are common to every mask type.
            for (int i = 0; i < MASK_PARAM_KEYS.length; i++){
                if (i >= 4) break;
                String key = MASK_PARAM_KEYS[i];
                filter.set(key, mask_params_values[i]);
                Logger2.debug("dev02","190823p-PIPEditor-setPIPMaskImpl-" + key + "->" + mask_params_values[i]);
            }

            // 镜像蒙版额外设置 paralleldis，径向蒙版额外设置 radius
            int mode_mirror = 4;
            // Mirror masks add paralleldis (index 4) and radial masks add radius (index 5). Any
            // other type gets -1, which the bounds check below skips.
            if (MaskStyle.mirror.value != mask_type) {
                if (MaskStyle.radial.value == mask_type) {
                    mode_mirror = 5;
                } else {
                    mode_mirror = -1;
                }
            }

            if (mode_mirror >= 0 && mode_mirror < MASK_PARAM_KEYS.length && mode_mirror < mask_params_values.length) {
                String key = MASK_PARAM_KEYS[mode_mirror];
                filter.set(key, mask_params_values[mode_mirror]);
                Logger2.debug("dev02","190823p-PIPEditor-setPIPMaskImpl-" + key + "->" + mask_params_values[mode_mirror]);
            }
        }

        if (refresh) {
            applyFilter(filter, data);
        }
        Logger2.debug("dev02","190823p-PIPEditor-setPIPMaskImpl-last-type->" + mask_type);
    }

    /**
     * 重置贴纸的位置变换参数
     * @param bean
     */
    public void resetTransform(PIPVideoSticker bean) {
        // Writes rotation 0, a fixed rectangle and every transform parameter's default to the
        // sticker's transform or corner-pin filter, then submits it. applyFilter calls this while
        // hidePip is set.
        if(bean.isPixelation()){
            return;
        }
        if(bean instanceof PIPVideoSticker){
            Clip playlist = videoEditor.getStickerClip(bean.getId());
            if (null == playlist) {
                return;
            }

            String strName = MOVIT_TRANSFORM;
            if(bean.bFaceMode){
                strName = MOVIT_FACE_TRACKER + ":" + bean.mStrFaceJsonPath;
            }

            Filter filter = playlist.findFilter(strName);
            if (null == filter) {
                filter = playlist.createFilter(strName);
            }
            filter.set("rotate_degree", "0");
            RectF rectF = new RectF(10000, 0.5f, 1, 1);
            filter.set("transform_rect", ConvertDataUtils.convertOffsetP2P(rectF));
            // Defaults are taken from the parallel transform_params_default array at the same
            // index as each name.
            for(int index = 0;index < ConvertDataUtils.transform_params.length;index++){
                filter.set(ConvertDataUtils.transform_params[index], "" + ConvertDataUtils.transform_params_default[index]);
            }
            // Calls update directly rather than through applyFilter, so a reset while hidePip is
            // set does not loop back into resetTransform.
            filter.update();
        }
    }

    /**
     * 提交滤镜；隐藏画中画时改为重置变换参数
     * @param filter
     * @param bean
     */
    public void applyFilter(Filter filter, PIPVideoSticker bean){
        // While hidePip is set, the given filter keeps the values just written to it but is not
        // submitted. Only the reset transform is submitted.
        Logger2.debug("dev02","200426key-PIPEditor-update_Filter-hidePIP_mark->" + hidePip);
        if(hidePip){
            resetTransform(bean);
        }else{
            filter.update();
        }
    }

    /**
     * Read by applyFilter on every submit, so changing it affects all later updates from this
     * editor.
     */
    public boolean hidePip = false;

    /**
     * Removes the sticker's JNI playlist from the editor, then refreshes the editor 500 ms later
     * on the main thread via the main Looper.
     */
    public void refreshPip(PIPVideoSticker data){
        if(data.isPixelation()){
            return;
        }
        long in = ConvertDataUtils.convertFrameIndex(data.getPlayOffsetTime());
        long out = in + ConvertDataUtils.convertFrameIndex(data.getDuration());
        int clip_anmia_frame = data.clip_anmia_frame;


         Clip playlist = videoEditor.getStickerClip(data.getId());
        if (playlist == null) return;
        videoEditor.removePlaylist(videoEditor.getJniStickerPlayList(data.getId()));

        //延迟刷新播放器
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                videoEditor.refresh();
            }
        }, 500);
    }

    public void updateChromaKey(PIPVideoSticker data, boolean refresh){
        if(data.isPixelation()){
            return;
        }
         Clip playlist = videoEditor.getStickerClip(data.getId());
        if (playlist == null) return;

        // The filter is looked up before branching, so the removal branch below can drop an
        // existing one.
        int value = data.getWipeColor();
        Filter filter = playlist.findFilter("movit.green_replacing");
        if (0xF0FFFFFF != value) {
            // Splits the colour into 8-bit channels that are scaled to 0–1 below. For example,
            // 0xFF00FF00 gives red 0, green 1 and blue 0.
            int r = (value >> 16) & 0xff;
            int g = (value >> 8) & 0xff;
            int b = value & 0xff;
            if (null == filter) {
                filter = playlist.createFilter("movit.green_replacing");
                // A newly created filter is added to the clip only when refresh is true. With
                // refresh false, its parameters are still written below.
                if(refresh){
                    playlist.addFilter(filter);
                }
            }

            if (null != filter) {
                filter.setDouble("targetColorRed", r / 255f);
                filter.setDouble("targetColorGreen", g / 255f);
                filter.setDouble("targetColorBlue", b / 255f);
                // The threshold is sent as the target colour's alpha, while the diff values stay
                // fixed.
                filter.setDouble("targetColorAlpha", data.getThreshold());
                filter.setDouble("diff", 1.0f);
                filter.setDouble("diffMin", 0.1f);
                filter.setDouble("diffMax", 0.1f);
            }
        } else {
            //颜色值为 0xF0FFFFFF 时去掉滤镜
            if (null != filter) {
                if(!filter.getId().isEmpty()) {
                    int index = -1;
                    try{
                        // An unparsable id leaves index at -1, so nothing is removed and control
                        // falls through to the refresh step.
                        index = Integer.parseInt(filter.getId());
                    }catch (Exception e){

                    }
                    if(index >= 0) {
                        filter.setRemoveFlag(true);
                        playlist.removeFilter(index);

                        // Returns so the removed filter is not submitted again through
                        // applyFilter.
                        return;
                    }
                }
            }
        }

        if (refresh && filter != null) {
            applyFilter(filter, data);
        }
    }

    /**
     * 贴纸音效
     *
     * @param bean
     */
    public void updateVolume(PIPVideoSticker bean, int newValue, boolean refresh) {
        // Volume 0 sets gain 0 and an empty level. Any other volume writes the level string from
        // VolumeLevel.getLevel. A pitch filter is handled only when the inflexion type is above
        // -1.
        if(bean.isPixelation()){
            return;
        }
         Clip playlist = videoEditor.getStickerClip(bean.getId());
        if (playlist == null) return;

        Filter filter = playlist.findFilter("volume");
        if (null == filter) {
            filter = playlist.createFilter("volume");
        }
        if (null != filter) {
            if (bean.getVolume() == 0) {
                filter.setInt("gain", 0);
                filter.set("level", "");
            } else {
                String volume_level = VolumeLevel.getLevel(bean);
                filter.set("level", volume_level);

                Logger2.debug("dev02", "PIPEditor-updatePipAudioImpl-volumeLevel->" + volume_level);
            }

            Filter pitchFilter = playlist.findFilter("soundtouch");

            if(bean.getInflexionType() > -1){
                if(pitchFilter == null){
                    pitchFilter = playlist.createFilter("soundtouch");
                    if(refresh) {
                        playlist.addFilter(pitchFilter);//添加变声
                    }
                }
                if (pitchFilter != null) {
                    pitchFilter.set("pitch", bean.getPitchshift() + "");
                    // The pitch filter is disabled exactly when the pitch shift is 1.0.
                    pitchFilter.setInt("disable", bean.getPitchshift() == 1.0f?1:0);
                }
            }

            if (refresh) {
                applyFilter(filter, bean);
                if (pitchFilter != null){
                    applyFilter(pitchFilter, bean);
                }
            }
        }

        // The new value is stored only after the filters are built, so this call's level string
        // comes from the previous volume. The next update picks up the new one.
        if (newValue != -1) {
            bean.setVolume(newValue);
        }
    }

    /**
     * With refresh true and keyframes present, builds "0=first;f1=v1;...;fn=vn;final=vn".
     * Otherwise it returns the static position. Entries follow the map's iteration order, so
     * frames ascend only if that order is by time. For example, keyframes at frames 10 and 50 with
     * a final frame of 99 give "0=A;10=A;50=B;99=B".
     */
    public static String buildPositionValues(BaseSticker data, boolean refresh){
        String result = "";


        if(!refresh || data.mapKeyFrameDatas.size() == 0){
            result = ConvertDataUtils.convertOffsetP2P(data.getPositionPIP());
        }else if(refresh && data.mapKeyFrameDatas.size() != 0){
            int batch = 0;
            for (Map.Entry<Long, KeyFrameData> entry : data.mapKeyFrameDatas.entrySet()) {
                System.out.println("Key: " + entry.getKey() + " Value: " + entry.getValue());

                // The first keyframe's value is repeated at frame 0, so the rectangle is defined
                // from the start even when the first keyframe is later.
                if(batch == 0){
                    KeyFrameData temp = entry.getValue();
                    RectF rectF = data.getPositionPIPByKeyFrame(temp);
                    result = "0=" + ConvertDataUtils.convertOffsetP2P(rectF) + ";";
                }
                KeyFrameData item = entry.getValue();
                RectF rectF = data.getPositionPIPByKeyFrame(item);
                int startFrameIndex = ConvertDataUtils.convertFrameIndex(item.lTimeStart);
                result += startFrameIndex + "=" + ConvertDataUtils.convertOffsetP2P(rectF);

                if(batch == data.mapKeyFrameDatas.size() - 1){
                    // The last value is held until 40 ms before the sticker's end. It is added
                    // only when that frame lies after the last keyframe.
                    int finalFrameIndex = ConvertDataUtils.convertFrameIndex(data.getDuration() - 40);
                    if(finalFrameIndex > startFrameIndex) {
                        result += ";" + finalFrameIndex + "=" + ConvertDataUtils.convertOffsetP2P(data.getPositionPIPByKeyFrame(item));
                    }
                }else{
                    result += ";";
                }

                batch++;
            }
        }

        return result;
    }

    /**
     * Same schedule shape as buildPositionValues. Keyframed angles are written raw, though, while
     * the static angle goes through normalizeRotate.
     */
    public static String buildRotateValue(BaseSticker data, boolean refresh){
        String result = "";


        if(!refresh || data.mapKeyFrameDatas.size() == 0){
            result = normalizeRotate(data.getRotateDeg());
        }else if(refresh && data.mapKeyFrameDatas.size() != 0){
            int batch = 0;
            for (Map.Entry<Long, KeyFrameData> entry : data.mapKeyFrameDatas.entrySet()) {
                System.out.println("Key: " + entry.getKey() + " Value: " + entry.getValue());

                if(batch == 0){
                    KeyFrameData temp = entry.getValue();
                    result = "0=" + temp.rotateDeg + ";";
                }
                KeyFrameData item = entry.getValue();
                int startFrameIndex = ConvertDataUtils.convertFrameIndex(item.lTimeStart);
                result += startFrameIndex + "=" + item.rotateDeg;

                if(batch == data.mapKeyFrameDatas.size() - 1){
                    int finalFrameIndex = ConvertDataUtils.convertFrameIndex(data.getDuration() - 40);
                    if(finalFrameIndex > startFrameIndex) {
                        result += ";" + finalFrameIndex + "=" + item.rotateDeg;
                    }
                }else{
                    result += ";";
                }

                batch++;
            }
        }

        return result;
    }


    /**
     * Reapplies only what depends on timing: loop mode, show range and any animated opacity or
     * transform. Unlike updatePipVideo, it passes the dynamic flag to setShowRange and issues the
     * clip update itself for dynamic stickers.
     */
    public void updatePipTime(PIPVideoSticker bean, boolean refresh) {
         Clip playlist = videoEditor.getStickerClip(bean.getId());
        if (playlist == null) return;
        long playOffsetTime = bean.getPlayOffsetTime();
        long orgDuration = bean.getOrgDuration();
        if (playOffsetTime > orgDuration) {
            playOffsetTime = Math.max(0, orgDuration - 40);
        }
        int start = ConvertDataUtils.convertFrameIndex(playOffsetTime);
        int end = start + ConvertDataUtils.convertFrameIndex(bean.getDuration());

        boolean isDynamicPip = false;
        if(bean instanceof DynamicPipSticker){
            isDynamicPip = true;
            // Picture stickers are not put in loop mode. Only dynamic stickers that are not
            // pictures get a loop count.
            if(!((DynamicPipSticker)bean).isPic()) {
                double loop_num = (float) (end - start) / ConvertDataUtils.convertFrameIndex(bean.getOrgDuration());
                Logger2.debug("dev02", "loop1940403-PIPEditor-updatePIPTime-DynamicPipSticker-bean.getOrgDuration()->" + bean.getOrgDuration() + "-loop_num->" + loop_num);
                playlist.setLoopMode(true, false, loop_num);
            }
            start = 0;
            end = 0 + ConvertDataUtils.convertFrameIndex(bean.getDuration());
        }

        int frame = ConvertDataUtils.convertFrameIndex(bean.getStartTime());
        setShowRange(start, end, frame, bean.mediaStyle, playlist, refresh, isDynamicPip);

        if (refresh) {
            // Animation schedules are written in frame counts derived from the duration, so a
            // change of timing needs them rebuilt.
            if(bean.clip_anmia_frame != 0 && bean.clip_anmia_alpha_frame != 0) {
                updateOpacity(bean, true);
            }
            boolean clip_move_scale_have = bean.clip_move_scale_have;
            if (bean.clip_anmia_frame != 0 && clip_move_scale_have) {
                updateTransform(bean, true, true);
            }
        }

        if (isDynamicPip && refresh) {
            playlist.update();
        }
        Logger2.debug("dev02", "loop1940403-PIPEditor-updatePIPTime-in->" + start + "-out->" + end + "-frame->" + frame);
    }

    public void setLoopMode(PIPVideoSticker data, boolean loop, boolean option, double loopNum) {
        Clip playlist = videoEditor.getStickerClip(data.getId());
        if (playlist == null) return;
        playlist.setLoopMode(loop, option, loopNum);
    }

    /**
     * Adds a new clip for every non-pixelation sticker in list order. Pixelation stickers go to
     * stickerUpdater instead.
     */
    public void updatePipStickers(List<PIPVideoSticker> pips){
        for (int i = 0; i < pips.size(); i++){
            PIPVideoSticker temp = pips.get(i);
            if(!temp.isPixelation()) {
                addPipSticker(temp);
            }else{
                stickerUpdater.updatePixelInfo(temp, false);
            }
        }
    }

    /**
     * Builds a symmetric four-point schedule: start value at 0, middle value from count_middle to
     * count_max - count_middle, end value at count_max. For example, 101, 25, "0", "0", "1" gives
     * "0~=0; 25=1;76~=1; 101=0".
     */
    public static String buildAnimaContent(int count_max, int count_middle, String start, String end, String middle) {
        String content = "0~=" + start + "; " + count_middle + "=" + middle + ";"
                + (count_max - count_middle) + "~=" + middle + "; " + count_max + "=" + end;
        Log.i("dev02", "ConfigsManager-getContent-content->" + content);
        return content;
    }


    /**
     * Asymmetric schedule using "|=": start at 0, middle at count_middle, end from count_middle_2
     * to count_max. For example, 101, 20, 80 gives "0|=s; 20|=m;80|=e; 101|=e".
     */
    public static String buildAnimaContentWithTemplate(int count_max, int count_middle, int count_middle_2, String start, String end, String middle) {
        String content = "0|=" + start + "; " + count_middle + "|=" + middle + ";"
                + count_middle_2 + "|=" + end + "; " + count_max + "|=" + end;
        Log.i("dev02", "ConfigsManager-getContentWithTemplate-content->" + content);
        return content;
    }

    /**
     * Produces the same string as buildAnimaContent. The mark only appears in the log line.
     */
    public static String buildMarkedAnimaContent(String mark, int count_max, int count_middle, String start, String end, String middle) {
        String content = "0~=" + start + "; " + count_middle + "=" + middle + ";"
                + (count_max - count_middle) + "~=" + middle + "; " + count_max + "=" + end;
        Log.i("dev02", "ConfigsManager-getContent-markStr->" + mark + "_content->" + content);
        return content;
    }

    /**
     * Returns six strings in MASK_PARAM_KEYS order, as either static values or keyframe schedules.
     * Unlike the position builder, each schedule gets a final point at duration minus 40 ms even
     * when that frame is not after the last keyframe. For example, values 0.2 and 0.6 at frames 10
     * and 50 with a final frame of 99 give "0=0.2;10=0.2;50=0.6;99=0.6".
     */
    public static String[] buildMaskParamValues(BaseSticker data, boolean refresh){
        String[] result = new String[6];

        if(!refresh || data.mapMaskKeyFrameDatas.size() == 0){
            float anchorx = data.mask_anchorx_now;
            float anchory = data.mask_anchory_now;
            float theta = data.mask_theta_now;
            float bandwidth = data.mask_bandwidth_now;
            float paralleldis = data.mask_paralleldis_now;
            float radius = data.mask_radius_now;
            float transform_params_values[] = new float[]{
                anchorx,
                anchory,
                theta,
                bandwidth,
                paralleldis,
                radius
            };

            for (int i = 0; i < 6 && i < MASK_PARAM_KEYS.length; i++){
                result[i] = transform_params_values[i] + "";
            }
        }else if(refresh && data.mapMaskKeyFrameDatas.size() != 0){
            int batch = 0;
            for (Map.Entry<Long, MaskKeyFrameData> entry : data.mapMaskKeyFrameDatas.entrySet()) {
                System.out.println("Key: " + entry.getKey() + " Value: " + entry.getValue());

                MaskKeyFrameData item = entry.getValue();

                float anchorx = item.mask_anchorx_now;
                float anchory = item.mask_anchory_now;
                float theta = item.mask_theta_now;
                float bandwidth = item.mask_bandwidth_now;
                float paralleldis = item.mask_paralleldis_now;
                float radius = item.mask_radius_now;
                float transform_params_values[] = new float[]{
                        anchorx,
                        anchory,
                        theta,
                        bandwidth,
                        paralleldis,
                        radius
                };

                int startFrameIndex = ConvertDataUtils.convertFrameIndex(item.lTimeStart);
                int finalFrameIndex = ConvertDataUtils.convertFrameIndex(data.getDuration() - 40);
                for (int i = 0; i < 6 && i < MASK_PARAM_KEYS.length; i++){
                    // The first keyframe also sets the value at frame 0. Every keyframe then
                    // appends its own frame.
                    if(batch == 0){
                        result[i] = "0" + "=" + transform_params_values[i];
                    }

                    result[i] += ";" + startFrameIndex + "=" + transform_params_values[i];
                    if(batch == data.mapMaskKeyFrameDatas.size() - 1) {
                        result[i] += ";" + finalFrameIndex + "=" + transform_params_values[i];
                    }
                }

                batch++;
            }
        }

        return result;
    }

    /**
     * Returns null unless keyframes are allowed and present, and updateTransform treats null as
     * "use static values". Otherwise it returns 18 schedules in transform_params order, built the
     * same way as buildMaskParamValues.
     */
    public static String[] buildTransformKeyframes(BaseSticker data, boolean refresh){
        String[] result = null;

        if(refresh && data.mapKeyFrameDatas.size() != 0){
            result = new String[18];
            int batch = 0;

            for (Map.Entry<Long, KeyFrameData> entry : data.mapKeyFrameDatas.entrySet()) {
                System.out.println("Key: " + entry.getKey() + " Value: " + entry.getValue());

                KeyFrameData item = entry.getValue();

                float clipLeft = item.transform_clip_left;
                float clipTop =  item.transform_clip_top;
                float clipRight =  item.transform_clip_right;
                float clipBottom =  item.transform_clip_bottom;
                float clipCenter_x =  item.transform_clip_center_x;
                float clipCenter_y =  item.transform_clip_center_y;
                float clipPointLeftTop_x =  item.clipPointLeftTop_x;
                float clipPointLeftTop_y =  item.clipPointLeftTop_y;
                float clipPointRightTop_x =  item.clipPointRightTop_x;
                float clipPointRightTop_y =  item.clipPointRightTop_y;
                float clipPointLeftBottom_x =  item.clipPointLeftBottom_x;
                float clipPointLeftBottom_y =  item.clipPointLeftBottom_y;
                float clipPointRightBottom_x =  item.clipPointRightBottom_x;
                float clipPointRightBottom_y =  item.clipPointRightBottom_y;
                float clipWidth =  item.clipWidth;
                float clipHeight =  item.clipHeight;
                float clip_width =  item.transform_clip_width_origin;
                float clip_height =  item.transform_clip_height_origin;

                float transform_params_values[] = new float[]{
                        clipLeft,
                        clipTop,
                        clipRight,
                        clipBottom,
                        clipCenter_x,
                        clipCenter_y,
                        clipPointLeftTop_x,
                        clipPointLeftTop_y,
                        clipPointRightTop_x,
                        clipPointRightTop_y,
                        clipPointLeftBottom_x,
                        clipPointLeftBottom_y,
                        clipPointRightBottom_x,
                        clipPointRightBottom_y,
                        clipWidth,
                        clipHeight,
                        clip_width,
                        clip_height,
                };

                int startFrameIndex = ConvertDataUtils.convertFrameIndex(item.lTimeStart);
                int finalFrameIndex = ConvertDataUtils.convertFrameIndex(data.getDuration() - 40);
                // If transform_params has fewer than 18 names, the remaining slots stay null, and
                // updateTransform stops at that shorter length.
                for (int i = 0; i < 18 && i < ConvertDataUtils.transform_params.length; i++){
                    if(batch == 0){
                        result[i] = "0" + "=" + transform_params_values[i];
                    }

                    result[i] += ";" + startFrameIndex + "=" + transform_params_values[i];
                    if(batch == data.mapKeyFrameDatas.size() - 1) {
                        result[i] += ";" + finalFrameIndex + "=" + transform_params_values[i];
                    }
                }

                batch++;
            }
        }

        return result;
    }

    /** Set while the picture-in-picture layer is hidden for a reverse (backwards) preview. */
    public boolean reverseHide;

    /**
     * Same as updatePipVideo with the given refresh flag.
     */
    public void updatePip(PIPVideoSticker bean, boolean refresh) {
        updatePipVideo(bean, refresh);
    }

    public void refreshSticker(PIPVideoSticker bean, boolean refresh) {
        updatePipVideo(bean, refresh);
    }

    /**
     * Reloads the sticker as a non-tail clip.
     */
    public void replacePip(PIPVideoSticker bean) {
        reloadPipSticker(bean, false);
    }

    /**
     * The refresh argument is ignored. addPipSticker never submits an update on the clip.
     */
    public void addSticker(PIPVideoSticker bean, boolean refresh) {
        addPipSticker(bean);
    }

    /** volume -1 keeps the sticker's own volume. */
    public void update(PIPVideoSticker bean, int volume, boolean refresh) {
        // With -1, the current volume is passed through, so updateVolume stores the same value
        // again after building its filters.
        updateVolume(bean, volume == -1 ? bean.getVolume() : volume, refresh);
    }

    public void refreshKeyFrame(PIPVideoSticker bean, boolean refresh) {
        // Rebuilds the transform with keyframes enabled. This also resubmits the mask through
        // updateMask.
        updateTransform(bean, refresh, true);
    }

    /**
     * Unlike the one-argument refreshPip, this overload only rebuilds the transform and never
     * removes the sticker's playlist.
     */
    public void refreshPip(PIPVideoSticker bean, boolean refresh, boolean bKeyFrames) {
        updateTransform(bean, refresh, bKeyFrames);
    }
}
