package com.media.editor.uiInterface;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import app.editor.material.AudioStickerEditor;
import app.clip.ClipEditor;
import app.clip.DynamicWatermarkEditor;
import app.config3.ProgressDialogHelper;
import app.log.Logger2;
import app.cloud.config.ResourceUtils;
import app.cloud.config.ToastUtils;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.fragment.Fragment_packaging_water_mark;
import com.media.editor.scan.MediaBean;
import com.media.editor.simpleEdit.Fragment_SimpleEdit;
import com.media.editor.util.FileUtil;
import com.media.editor.video.EditorController;
import com.media.editor.video.IEditorControl;
import com.media.editor.video.IFrameControl;
import com.media.editor.video.IPlayerControl;
import com.media.editor.video.ISettingControl;
import com.media.editor.video.IStickersControl;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.BothAudioSticker;
import com.media.editor.video.data.EffectSticker;
import com.media.editor.video.data.PIPVideoSticker;
import com.media.editor.video.data.StickerObject;
import com.media.editor.video.data.XunfeiSubtitleSticker;
import com.qihoo.qme_glue.Clip;
import com.qihoo.qme_glue.MainRunner;
import com.qihoo.qme_glue.UIUpdateCallback;
import com.qihoo.vue.QhVideoEditor;
import com.qihoo.vue.configs.QhClipGroup;
import com.qihoo.vue.configs.QhClipMapGroup;
import com.qihoo.vue.configs.QhEffectFilter;
import com.qihoo.vue.configs.QhSticker;
import com.qihoo.vue.configs.QhTransitionClip;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class editor_context implements IPlayerControl, IEditorControl, IStickersControl, IFrameControl, ISettingControl, AudioStickerEditor {
    public DynamicWatermarkEditor controlHelper;
    public ClipEditor clipController;
    public QhVideoEditor videoEditor;
    public PIPEditor pipEditor;
    public static editor_context instance;
    public static editor_context instance2;
    public int peVersion = 0;
    public String videoTitle;

    private void applyPipStyle(int clipIndex, int w, int h, MediaStyle style, Clip hClip) {
        PIPEditor.setShowRange(clipIndex, w, h, style, hClip, false, null);
    }

    public Handler delayHandler;
    public Activity mainActivity;
    public final int capacity;
    public QhClipGroup clipGroup;
    public QhClipMapGroup clipMapGroup;
    public List<MediaData> mlistMdata;
    public List<StickerObject> bindingStickers;
    public Map<Integer, BaseSticker> stickerMap;
    public List<QhTransitionClip> transitionClips;

    public enum BindingType {
        NewAdd,
        SubtitleMove,
        MdClip,
        Recover,
        SpeedChange,
        TargetMd
    }

    /**
     * Computes the clip rect in view pixels from its relative center and size,
     * and the rect of the given aspect ratio centered on it.
     */
    private void getPipKindsRectF(float viewWidth, float viewHeight, float ratio, float centerX, float centerY, float clipWidth, float clipHeight, RectF outRect, RectF clipRect, RectF kindsRect) {
        // The center is a fraction of the view size, and so are the width and height. Example: a
        // 1000x800 view, center (0.5, 0.5) and size 0.2 x 0.25 give clipRect 400..600 by 300..500,
        // a 200x200 square.
        Logger2.d("wjw02", "editor_context-getPipKindsRectF--transform_clip_center_x->" + centerX + "-transform_clip_center_y->" + centerY + "-clipWidth->" + clipWidth + "-clipHeight->" + clipHeight);
        float pixelCenterX = centerX * viewWidth;
        float halfWidth = clipWidth * viewWidth / 2.0F;
        clipRect.left = pixelCenterX - halfWidth;
        clipRect.right = halfWidth + pixelCenterX;
        float pixelCenterY = centerY * viewHeight;
        float halfHeight = clipHeight * viewHeight / 2.0F;
        clipRect.top = pixelCenterY - halfHeight;
        clipRect.bottom = halfHeight + pixelCenterY;
        outRect.set(clipRect);
        // kindsRect is the smallest rect of the given ratio, centered on the clip, that covers
        // clipRect. A wider ratio keeps the clip height and a narrower one keeps the clip width.
        // With a 200x200 clip, ratio 2 gives 400x200 and ratio 0.5 gives 200x400.
        float clipRatio = clipRect.width() / clipRect.height();
        float kindsWidth = 0.0F;
        float kindsHeight;
        if (ratio == clipRatio) {
            kindsWidth = outRect.width();
            kindsHeight = kindsWidth / ratio;
        } else if (ratio > clipRatio) {
            kindsHeight = outRect.height();
            kindsWidth = kindsHeight * ratio;
        } else if (!(ratio < clipRatio)) {
            kindsHeight = 0.0F;
        } else {
            kindsWidth = outRect.width();
            kindsHeight = kindsWidth / ratio;
        }
        float halfKindsWidth = kindsWidth / 2.0F;
        kindsRect.left = pixelCenterX - halfKindsWidth;
        kindsRect.right = pixelCenterX + halfKindsWidth;
        float halfKindsHeight = kindsHeight / 2.0F;
        kindsRect.top = pixelCenterY - halfKindsHeight;
        kindsRect.bottom = pixelCenterY + halfKindsHeight;
    }

    /**
     * Fills transform with the edit rect's overflow outside its parent and the rects relative to the play view,
     * and transformRect with the edit rect's relative center and scale.
     */
    private void updatePipData(RectF playRect, RectF editParentRect, RectF innerRect, RectF editRect, boolean byWidth, float[] transform, float[] transformRect) {
        // transform needs at least 18 slots and transformRect at least 3. If the edit or play rect
        // has zero width or height, neither array is written and callers keep their old values.
        Logger2.d("wjw02", "editor_context-updatePipData-rect_playView--left->" + playRect.left + "-top->" + playRect.top + "-right->" + playRect.right + "-bottom->" + playRect.bottom);
        Logger2.d("wjw02", "editor_context-updatePipData-rect_editParentView--left->" + editParentRect.left + "-top->" + editParentRect.top + "-right->" + editParentRect.right + "-bottom->" + editParentRect.bottom);
        Logger2.d("wjw02", "editor_context-updatePipData-rect_editView--left->" + editRect.left + "-top->" + editRect.top + "-right->" + editRect.right + "-bottom->" + editRect.bottom);
        // The cut values are how far editRect sticks out past its parent on each side, in pixels.
        // They become fractions of the edit size below.
        float editLeft = editRect.left;
        float parentLeft = editParentRect.left;
        float cutLeft;
        if (editLeft < parentLeft) {
            cutLeft = parentLeft - editLeft;
            float playLeft = playRect.left;
        } else {
            cutLeft = 0.0F;
        }
        float editTop = editRect.top;
        float parentTop = editParentRect.top;
        float cutTop;
        if (editTop < parentTop) {
            cutTop = parentTop - editTop;
            float playTop = playRect.top;
        } else {
            cutTop = 0.0F;
        }
        float editRight = editRect.right;
        float parentRight = editParentRect.right;
        float cutRight;
        if (editRight > parentRight) {
            cutRight = editRight - parentRight;
            float playRight = playRect.right;
        } else {
            cutRight = 0.0F;
        }
        float editBottom = editRect.bottom;
        float parentBottom = editParentRect.bottom;
        float cutBottom;
        if (editBottom > parentBottom) {
            cutBottom = editBottom - parentBottom;
            float playBottom = playRect.bottom;
        } else {
            cutBottom = 0.0F;
        }
        float editWidth = editRect.width();
        float editHeight = editRect.height();
        float playWidth = playRect.width();
        float playHeight = playRect.height();
        if (Math.abs(editWidth) != 0.0F && Math.abs(editHeight) != 0.0F && Math.abs(playWidth) != 0.0F && Math.abs(playHeight) != 0.0F) {
            int rectIndex = 0;
            // Example: an edit rect of 800..1200 with the parent's right edge at 1000 gives
            // cutRight 200 and transform[2] = 200 / 400 = 0.5.
            transform[0] = cutLeft / editWidth;
            transform[1] = cutTop / editHeight;
            transform[2] = cutRight / editWidth;
            transform[3] = cutBottom / editHeight;
            transform[4] = (editRect.centerX() - playRect.left) / playWidth;
            float editCenterY = editRect.centerY();
            float playTop = playRect.top;
            transform[5] = (editCenterY - playTop) / playHeight;
            // Slots 6 to 13 hold the corners of innerRect as x,y pairs relative to the play rect:
            // top-left, top-right, bottom-left, bottom-right.
            float innerLeft = innerRect.left;
            float playLeft = playRect.left;
            transform[6] = (innerLeft - playLeft) / playWidth;
            float innerTop = innerRect.top;
            transform[7] = (innerTop - playTop) / playHeight;
            float innerRight = innerRect.right;
            transform[8] = (innerRight - playLeft) / playWidth;
            transform[9] = (innerTop - playTop) / playHeight;
            transform[10] = (innerLeft - playLeft) / playWidth;
            float innerBottom = innerRect.bottom;
            transform[11] = (innerBottom - playTop) / playHeight;
            transform[12] = (innerRight - playLeft) / playWidth;
            transform[13] = (innerBottom - playTop) / playHeight;
            transform[14] = innerRect.width() / playWidth;
            transform[15] = innerRect.height() / playHeight;
            transform[16] = editRect.width() / playWidth;
            transform[17] = editRect.height() / playHeight;
            for (int i = 0; i < transform.length; i++) {
                Logger2.d("wjw02", "editor_context-updatePipData-transform[" + i + "]->" + transform[i]);
            }
            float rectCenterX = (editRect.centerX() - playRect.left) / playWidth;
            float rectCenterY = (editRect.centerY() - playRect.top) / playHeight;
            float editSize;
            float playSize;
            // The scale is taken along one side only, and byWidth chooses which.
            if (byWidth) {
                editSize = editRect.width();
                playSize = playRect.width();
            } else {
                editSize = editRect.height();
                playSize = playRect.height();
            }
            float scale = editSize / playSize;
            transformRect[0] = rectCenterX;
            transformRect[1] = rectCenterY;
            transformRect[2] = scale;
            for (; rectIndex < transformRect.length; rectIndex++) {
                Logger2.d("wjw02", "editor_context-updatePipData-transform_rect[" + rectIndex + "]->" + transformRect[rectIndex]);
            }
        }
    }

    /**
     * Assigns media paths to the pip stickers; when there are more stickers than media,
     * media are reused at random with spread play offsets.
     */
    private void fillPipData(List<BaseSticker> stickers, List<MediaBean> medias, float width, float height) {
        // The first pass gives each media to one sticker in list order. num_use is written into
        // the caller's MediaBean objects. If medias is empty and stickers remain, the division
        // below throws; the catch logs it and the remaining stickers get no path.
        try {
            List<BaseSticker> remaining = new ArrayList<>();
            remaining.addAll(stickers);
            int mediaCount = medias.size();
            for (int i = 0; i < medias.size() && remaining.size() > 0; i++) {
                BaseSticker sticker = remaining.remove(0);
                sticker.setPath(medias.get(i).path);
                layoutPipSticker(sticker, width, height);
            }
            if (remaining.size() > 0) {
                // Example: 3 media and 8 stickers leave 5 stickers. useCount is 1 and extraCount
                // is 2, so the beans picked for the two extras get num_use 2.
                int useCount = remaining.size() / mediaCount;
                int extraCount = remaining.size() % mediaCount;
                for (int i = 0; i < medias.size(); i++) {
                    medias.get(i).num_use = useCount;
                }
                Random random = new Random();
                random.setSeed(System.currentTimeMillis());
                // The draw range shrinks by one per sticker and refills to mediaCount when it
                // reaches zero. It carries over from this loop into the next one.
                int pickRange = mediaCount;
                int extraIndex = 0;
                while (extraIndex < extraCount && remaining.size() > 0) {
                    // Extra stickers are taken from the end of the list and play the tail of their
                    // media: offset = media duration minus sticker length, floored at 0.
                    BaseSticker sticker = remaining.remove(remaining.size() - 1);
                    if (pickRange <= 0) {
                        pickRange = mediaCount;
                    }
                    int nextRange = pickRange - 1;
                    MediaBean bean = medias.get(random.nextInt(pickRange));
                    sticker.setPath(bean.path);
                    layoutPipSticker(sticker, width, height);
                    bean.num_use = useCount + 1;
                    long stickerDuration = sticker.getEndTime() - sticker.getStartTime();
                    sticker.setPlayOffsetTime(bean.duration - stickerDuration);
                    if (sticker.getPlayOffsetTime() < 0L) {
                        sticker.setPlayOffsetTime(0L);
                    }
                    extraIndex++;
                    pickRange = nextRange;
                }
                // round counts how often the draw range refills, and it spreads reuses of a media
                // across its length: offset = (duration - length) / num_use * round. Example:
                // duration 10000, length 4000, num_use 2 and round 1 give 3000. num_use is at
                // least 1 here, because this loop runs only when remaining was at least
                // mediaCount.
                int round = 0;
                while (remaining.size() > 0) {
                    BaseSticker sticker = remaining.remove(0);
                    if (pickRange <= 0) {
                        round++;
                        pickRange = mediaCount;
                    }
                    int nextRange = pickRange - 1;
                    MediaBean bean = medias.get(random.nextInt(pickRange));
                    sticker.setPath(bean.path);
                    layoutPipSticker(sticker, width, height);
                    long stickerDuration = sticker.getEndTime() - sticker.getStartTime();
                    long offset = (bean.duration - stickerDuration) / bean.num_use * round;
                    long playLength = sticker.getEndTime() - sticker.getStartTime();
                    // Pulls the offset back so the sticker ends no later than its media. It is
                    // then floored at 0 for media shorter than the sticker.
                    if (bean.duration - offset < playLength) {
                        offset = bean.duration - playLength;
                    }
                    sticker.setPlayOffsetTime(offset);
                    if (sticker.getPlayOffsetTime() < 0L) {
                        sticker.setPlayOffsetTime(0L);
                    }
                    pickRange = nextRange;
                }
            }
        } catch (Exception e) {
            Logger2.d("wjw02", "editor_context-fillPipData-Exception->" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Moves the subtitle from the media's source time onto the timeline and clips it to that
     * media's span. Example: earlier clips total 5000, beginTime is 2000 and endTime 8000, so the
     * clip spans 5000..11000. A subtitle at 1000..3000 maps to 4000..6000 and is clipped to
     * 5000..6000.
     */
    public boolean setSubtitlePlayback(QhSticker subtitleSticker,
                                       XunfeiSubtitleSticker xunfeiSubtitleSticker) {

        int pos = indexOfMediaId(xunfeiSubtitleSticker.mStrMediaId);
        if (pos < 0 || pos >= mlistMdata.size()) {
            return false;
        }
        MediaData hMediaData = mlistMdata.get(pos);
        long sStartTimeInClip = -1;
        long sEndTimeInClip = -1;
        // A null entry skips the mapping, so setPlayback gets -1, -1 and the method still returns
        // true.
        if (pos >= 0 && hMediaData != null) {
            long startTimeInlineClip = getDurationUpTo(pos);
            long endTimeInlineClip = hMediaData.endTime + startTimeInlineClip;
            // 将视频真实裁剪时长转化为inline-videoClip时长
            long mdClipDuration = endTimeInlineClip - hMediaData.beginTime;

            sStartTimeInClip = xunfeiSubtitleSticker.lStartTimeInClip
                    + startTimeInlineClip - hMediaData.beginTime;
            sEndTimeInClip = xunfeiSubtitleSticker.lEndTimeInClip
                    + startTimeInlineClip - hMediaData.beginTime;

            if (sStartTimeInClip > mdClipDuration || sEndTimeInClip < startTimeInlineClip) {
                return false;// not in this media clip area
            }

            // limit in current clip.
            sStartTimeInClip = Math.max(sStartTimeInClip, startTimeInlineClip);
            sEndTimeInClip = Math.min(sEndTimeInClip, mdClipDuration);
        }

        subtitleSticker.setPlayback(sStartTimeInClip, sEndTimeInClip);
        return true;
    }

    /**
     * 判断是否绑定轨道
     */
    public boolean isStickerValid(BaseSticker sticker) {
        // A null sticker, an empty media list, an empty or missing path, or a "pic" file all give
        // false. The sticker is cast to PIPVideoSticker, and only NumberFormatException is caught.
        // mdindex starts at 0, so a sticker with no clip counts as valid; only a negative audio
        // index on its clip fails.
        if (sticker != null && (mlistMdata == null || mlistMdata.size() == 0)) {
            return false;
        }
        int mdindex = 0;
        if (sticker != null) {
            try {
                if (TextUtils.isEmpty(sticker.getPath())) {
                    return false;
                }
                if (!new File(sticker.getPath()).exists()) {
                    return false;
                }

                if ("pic".equals(FileUtil.getFileType(sticker.getPath()))) {
                    return false;
                }
                Clip clip = pipEditor.getStickerClip((PIPVideoSticker) sticker);
                if (clip != null) {
                    mdindex = clip.getAudioIndex();
                }
            } catch (NumberFormatException e2) {
                e2.printStackTrace();
            }
            if (mdindex >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * saveUndoState runs even when index is out of range and nothing changed.
     */
    public void setFocus(int index, int focusType, int focusParam) {
        if (index >= 0 && index < mlistMdata.size()) {
            MediaData hMediaData = mlistMdata.get(index);
            hMediaData.focusType = focusType;
            hMediaData.focusIntensity = focusParam;

            clipController.refreshFocus(hMediaData);
        }
        saveUndoState();
    }

    public void applyEffect(MediaData data, QhEffectFilter effectfilter, EffectSticker effectSticker) {
        clipController.applyEffectFilterSticker(data, effectfilter, effectSticker);
    }

    public void setMainActivity(Activity activityContext) {
        this.mainActivity = activityContext;
    }

    /**
     * reset engine.
     */
    public void resetEngine(boolean isStopPrepared, UIUpdateCallback callback, boolean recover) {
        resetEngineAndRun(isStopPrepared, callback, recover, null);
    }

    public void resetEngineAndRun(final boolean isStopPrepared, final UIUpdateCallback callback, final boolean recover, final Runnable whenDisposed) {
        // Clears every pending message on delayHandler. It then posts a 3-second fallback that
        // hides the progress dialog if onPrepared never arrives.
        delayHandler.removeCallbacksAndMessages(null);
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogHelper.getInstance().hideInChildThread();
            }
        }, 3000);
        if (isStopPrepared) {
            ProgressDialogHelper.getInstance().showInChildThread(mainActivity);
        }
        if (isStopPrepared) {
            // Registered before cleanMltData is called. On onPrepared it unregisters itself and
            // cancels the fallback, and only then recovers binding stickers and runs whenDisposed.
            // With isStopPrepared false, no callback is installed.
            setUpdateCallback(new UIUpdateCallback() {
                @Override
                public void onMltUpdateCallBack(int cmd, int param1, int param2) {
                    if (MainRunner.CallBackType.getByType(cmd) == MainRunner.CallBackType.onPrepared) {
                        ProgressDialogHelper.getInstance().hideInChildThread();
                        if (callback != null) {
                            callback.onMltUpdateCallBack(MainRunner.CallBackType.OnMainRunnerUpdate.ordinal(), 0, 0);
                        }
                        if (isStopPrepared && Fragment_SimpleEdit.pendingSave && MediaApplication.isOverseas()) {
                            Fragment_packaging_water_mark.applyDynamicWatermark(3, null);
                        }
                        setUpdateCallback(null);
                        delayHandler.removeCallbacksAndMessages(null);
                        if (recover) {
                            recoverBindingStickersStatic(editor_context.this);
                        }
                        if (whenDisposed != null) {
                            whenDisposed.run();
                        }
                    }
                }
            });
        }

        controlHelper.reset();

        long flag = videoEditor.cleanMltData(new DelayedUpdateCallback(editor_context.this, isStopPrepared, recover, whenDisposed));
        // With -1, the data is reset here synchronously and whenDisposed runs at once. With -2,
        // the engine is still clearing, the user is told to retry and whenDisposed never runs. Any
        // other value takes neither branch.
        if (flag == -1) {
            resetMltData(isStopPrepared, recover);
            if (whenDisposed != null) {
                whenDisposed.run();
            }
        } else if (flag == -2) {
            ToastUtils.showLong(ResourceUtils.getString(R.string.sorry_engine_clearing_please_retry));
            ProgressDialogHelper.getInstance().hideInChildThread();
        }
    }

    /**
     * rebind transitions.
     */
    public void refreshTransitions(boolean y, boolean isNew) {
        // When isNew, applyTransitions runs first and every transition id is set to -1 before it
        // is updated. The play list is refreshed only when y is true and the list exists.
        if (isNew) {
            applyTransitions();
        }
        for (QhTransitionClip hTransitionClip : transitionClips) {
            if (isNew) {
                hTransitionClip.id = -1;
            }
            updateTransition(hTransitionClip.videoSecond, hTransitionClip.transitionType, hTransitionClip.frame, false, false);
        }
        if (y && videoEditor.getJniPlayList() != null) {
            videoEditor.getJniPlayList().update();
        }
    }

    /**
     * ui callback. will #onMltUpdateCallBack#
     */
    public void setUpdateCallback(UIUpdateCallback callback) {
        videoEditor.setUIUpdateCallback(callback);
    }

    public void setPipLoopModes(PIPVideoSticker... arrayppps) {
        if (arrayppps != null && arrayppps.length > 0) {
            for (PIPVideoSticker pippv : arrayppps) {
                double number = -1f;
                try {
                    // This is float division, so a zero duration yields Infinity or NaN instead of
                    // an exception, and neither is replaced by the <= 0 check below. Ratios of
                    // zero or less are sent as -1.
                    number = (float) pippv.total_time / pippv.getDuration();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (number <= 0f) {
                    number = -1f;
                }
                Logger2.d("wjw02", "loop1940403-" + "editor_context-setPipInOutLoopMode-total_time->" + pippv.total_time + "-getLoopRemain->" + pippv.getLoopRemain() + "-num->" + number);
                pipEditor.setLoopMode(pippv, true, pippv.getLoopRemain(), number);
                isStickerValid(pippv);
            }
        }
    }

    /**
     * rebind HMediaData.
     */
    public void applyMediaData(MediaData data, boolean isAppend, List<String> trackIds) {
        clipController.setFiltersEnabled(data, isAppend, trackIds);
    }

    /**
     * 更新贴纸对应的clip
     */
    private void updateBindingToSticker(BindingType sBindingType, BothAudioSticker hTextSticker, MediaData hMediaData, long startTime_to_axis, long endTime_to_axis) {
        Logger2.d("wjw02", "191119q-editor_context-updateBindingToBaseSticker-BindingType->" + sBindingType + "-hMediaData.getId()->" + hMediaData.getId() + "-hMediaData.getBindingId()->" + hMediaData.getBindingId() + "-getIndex->" + hTextSticker.getIndex() + "-sticker.getBindingId()->" + hTextSticker.getBindingId());
        // For a speed change, the sticker's axis start is rebuilt from its stored offset inside
        // the media, and its axis length is kept.
        if (BindingType.SpeedChange == sBindingType) {//如果是变速导致的，则更新到轴上的开始与结束时间
            long render_time_starttime_targetMd = hTextSticker.getBinding_self_startTime_to_md() - hMediaData.beginTime + startTime_to_axis;
            // 绑定到轴上时，长度不变
            long durationTextSticker = hTextSticker.getDuration();
            hTextSticker.setStartTime(render_time_starttime_targetMd);
            hTextSticker.setEndTime(render_time_starttime_targetMd + durationTextSticker);
        }

        // This is the sticker's offset inside the media source. Example: media at 5000 on the
        // axis, beginTime 2000 and sticker start 6000 give 3000. The length in the media is
        // duration / dbSpeed, so 2000 at speed 2 gives 1000.
        long render_time_starttime_targetMd = hTextSticker.getStartTime() + (hMediaData.beginTime - startTime_to_axis);
        long bindTxLenAfterCutVideo = (long) (hTextSticker.getDuration() / hMediaData.dbSpeed);

        long render_time_endtime_targetMd = render_time_starttime_targetMd + bindTxLenAfterCutVideo;

        // Only media type 0 counts as a video binding.
        hTextSticker.setBindingVideo(hMediaData.type == 0);
        hTextSticker.setBinding_md_startTime_to_axis(startTime_to_axis);
        hTextSticker.setBinding_md_endTime_to_axis(endTime_to_axis);
        hTextSticker.setBinding_md_startTime_to_md(hMediaData.beginTime);
        hTextSticker.setBinding_md_endTime_to_md(hMediaData.endTime);
        hTextSticker.setBinding_self_startTime_to_md(render_time_starttime_targetMd);
        hTextSticker.setBinding_self_endTime_to_md(render_time_endtime_targetMd);
        hTextSticker.setBinding_self_startTime_to_axis(hTextSticker.getStartTime());
        hTextSticker.setBinding_self_endTime_to_axis(hTextSticker.getEndTime());
        hTextSticker.setBinding_self_startTime_to_self(hTextSticker.getPlayOffsetTime());
        // The binding id changes only for a non-empty media id that differs from the current one.
        // add_binding is called in both branches.
        if (!TextUtils.isEmpty(hMediaData.getId()) && !hMediaData.getId().equals(hTextSticker.getBindingId())) {
            hTextSticker.setBindingId(hMediaData.getId());
            hMediaData.add_binding(hTextSticker);
        } else {
            hMediaData.add_binding(hTextSticker);
            Logger2.log("wjw02", "191119q-editor_context-updateBindingToBaseSticker-else-hMediaData.getId()->" + hMediaData.getId() + "-sticker.getBindingId()->" + hTextSticker.getBindingId());
        }
    }

    /**
     * 根据辅助轨道时间重新匹配绑定轨道，如果有则进行updateBindingToSticker，如果没有则removeBinding
     *
     * @param hTextSticker 文本贴纸
     */
    public boolean appointBinding(BothAudioSticker hTextSticker) {
        Logger2.d("wjw02", "191119q-editor_context-appointBinding-getBindingId->" + hTextSticker.getBindingId());
        //1、先获取新贴纸的开始时间
        long startTime = hTextSticker.getStartTime();
        long startTime_to_axis = 0;
        long endTime_to_axis = 0;
        //2、如果在一个时间轴内，则进行绑定
        int sigxitem = -1;
        int count = 0;
        // times is passed the previous span and holds media i's span on the axis after the call.
        // Spans match half-open, as [start, end).
        for (MediaData hMediaData : mlistMdata) {
            sigxitem++;
            long[] times = new long[]{startTime_to_axis, endTime_to_axis};
            getInstance().computeTimeAxis(sigxitem, hMediaData, times);
            startTime_to_axis = times[0];
            endTime_to_axis = times[1];
            count++;//主要用作最后一个媒体的右边，往右边多加1毫秒
            // The last media's end is widened by 1 ms so a sticker starting exactly at the end of
            // the timeline still binds to it. Example: a last media at 5000..9000 matches a start
            // of 9000.
            long matchEndTime = count == mlistMdata.size() ? 1L + endTime_to_axis : endTime_to_axis;
            if (startTime >= startTime_to_axis && startTime < matchEndTime) {//时间相交，则更新数据
                updateBindingToSticker(BindingType.NewAdd, hTextSticker, hMediaData, startTime_to_axis, endTime_to_axis);
                return true;
            }
        }
        // No match, which includes an empty media list, removes the binding.
        Logger2.log("wjw02", "191119q-editor_context-appointBinding-setBindingId('')-error->");
        removeBinding(hTextSticker);
        return false;
    }

    /**
     * 正在撤销/恢复时，先放到bindingStickers里暂不处理，之后再处理
     *
     * @param trackSticker
     */
    public void addRecoverSticker(StickerObject trackSticker) {
        Logger2.log("wjw02", "191119q-editor_context-addRecoverBindingSticker-01->");
        // Stickers are bound at once only when no undo or redo is running. Otherwise they are
        // queued in bindingStickers, once each. Only BothAudioSticker is handled here. An empty
        // binding id leads to appointBinding, any other id goes to applyStickerObject, and a null
        // id throws into the catch.
        if (EditorController.getInstance().mReUndoType == EditorController.ReUndoType.nothing) {
            if (trackSticker instanceof BothAudioSticker) {
                try {
                    BothAudioSticker sticker = (BothAudioSticker) trackSticker;
                    if (sticker.getBindingId().equals("")) {
                        appointBinding(sticker);
                    } else {
                        applyStickerObject(trackSticker);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!bindingStickers.contains(trackSticker)) {
                bindingStickers.add(trackSticker);
            }
        }
    }


}
