/*
 * Pushes the per-media settings kept in MediaData onto filters of the engine clip that
 * QhVideoEditor returns for the media's numeric id. Most setters follow one pattern: find the
 * named filter on the clip, create it when absent, write string or number properties, and, when
 * asked to update, refresh the filter alone if it already existed or the whole clip if it was just
 * created. updateAllClipProps chains the private apply helpers with updates off and then updates
 * the clip once. Many methods first require the media to be in mediaList, and effect projects and
 * animation filters are passed to the helpers built in the constructor.
 */
package app.clip;

import android.text.TextUtils;
import android.util.Log;

import com.media.editor.Course.Tools;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.MediaStyle;
import com.media.editor.video.data.EffectSticker;
import com.qihoo.qme_glue.Clip;
import com.qihoo.qme_glue.Filter;
import com.qihoo.vue.QhVideoEditor;
import com.qihoo.vue.configs.QhEffectFilter;
import com.qihoo.vue.configs.QhElement;
import com.qihoo.vue.configs.QhIntensityKeyFrame;
import com.qihoo.vue.configs.QhLayerAdjust;
import com.qihoo.vue.configs.QhLayerAdjustWrapper;
import com.qihoo.vue.configs.QhLut;
import com.qihoo.vue.configs.QhVideoAnimFilter;
import com.qihoo.vue.internal.utils.ConvertDataUtils;

import app.editor.helper.EffectTrackApplier;
import common.log.Logger2;
import common.log.TagLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the editor, the media list and three helpers and keeps no per-clip state of its own, so
 * every call re-reads the MediaData and looks the clip and its filters up again.
 */
public class ClipEditor {

    /**
     * Tag for the TagLog lines written by the effect methods.
     */
    public static final String TAG = "ClipEditor";

    /**
     * Source of every Clip: each method resolves the media's clip through getClip with the id
     * parsed by parseIntSafe, and setFiltersEnabled also calls refresh on it.
     */
    public QhVideoEditor editor;
    /**
     * Membership list checked with indexOf, which compares by equals, in many setters; a media not
     * in it is ignored without error. removeUnusedLut and removeLayerAdjustFilters walk it and
     * return at once when it is null.
     */
    public List<MediaData> mediaList;
    /**
     * Filter name for the interlude background color written by setBackgroundColor.
     */
    public final String changeColorFilter = "movit.change_color";
    /**
     * Passed to effectHelper on every add and remove of effect tracks.
     */
    public PipEffectEditor clipHelper;
    public EffectTrackApplier effectHelper;
    /**
     * Writes animation filters for setAnimFilter, setAnimFilterWithUpdate and updateAllClipProps.
     */
    public AnimFilterHelper animHelper;

    public ClipEditor(QhVideoEditor editor, List<MediaData> mediaList) {
        this.editor = editor;
        this.mediaList = mediaList;
        // Both helpers that need this editor receive it here, so they exist before any public
        // method runs.
        this.clipHelper = new PipEffectEditor(this);
        this.effectHelper = new EffectTrackApplier();
        this.animHelper = new AnimFilterHelper(this);
    }

    /**
     * The apply helpers below back updateAllClipProps: each checks whether the media holds a
     * non-default value and only then calls the matching setter with update false, leaving the
     * engine refresh to the single clip update at the end.
     */
    private void applyTransformIfAny(MediaData d) {
        if (hasTransform(d)) setTransform(d, false);
    }

    private void applyMirrorIfAny(MediaData d) {
        if (hasMirror(d)) setMirror(d, false);
    }

    /**
     * Loop, in/out range and speed are written for every media, with no default check.
     */
    private void applyLoopAndSpeed(MediaData d) {
        setLoopAndRange(d, false);
        setSpeed(d, false);
    }

    private void applyInterludeIfAny(MediaData d) {
        if (isInterlude(d)) setBackgroundColor(d, false);
    }

    /**
     * Returns false when there is no shake, otherwise whatever applyShake returns.
     */
    private boolean applyShakeIfAny(MediaData d) {
        if (hasShake(d)) return applyShake(d, false);
        return false;
    }

    private void applyLutIfAny(MediaData d) {
        // The LUT is written with isRefresh true, so keyframed intensity is used when the LUT has
        // keyframes.
        if (hasLut(d)) setLutImpl(d, d.qhlut, false, true);
    }

    private boolean applyEffectsIfAny(MediaData d) {
        if (hasEffects(d)) return updateEffects(d, false);
        return false;
    }

    private void applyLayerAdjustIfAny(MediaData d) {
        // needKeyFrames is true here, so keyframed adjustments are written as keyframe strings up
        // to media.endTime.
        if (hasLayerAdjust(d)) setLayerAdjustImpl(d, d.mLayerAdjust, false, true);
    }

    private void applyFocusIfAny(MediaData d) {
        if (hasFocus(d)) setFocus(d, false);
    }

    private boolean applyPitchShiftIfAny(MediaData d) {
        if (hasPitchShift(d)) setPitchShift(d, false);
        return false;
    }

    private boolean applyVolumeIfAny(MediaData d) {
        if (hasVolumeChange(d)) updateAudioVolumeImpl(d, -1, false);
        return false;
    }

    private void applyAnimFilterIfAny(MediaData d) {
        // An animation filter counts only when its endTime is positive; a null media or filter is
        // skipped.
        if (d != null && d.qhVideoAnimFilter != null && d.qhVideoAnimFilter.endTime > 0) {
            animHelper.applyAnimFilter(d, d.qhVideoAnimFilter, false);
        }
    }

    /**
     * A volume of -1 keeps the stored media.volume; any other value is written to media.volume
     * only after the filter has been configured from the stored value.
     */
    public void updateAudioVolumeImpl(MediaData media, int volume, boolean update) {
        Clip clip = editor.getClip(parseIntSafe(media.getId()));
        if (clip == null) return;
        Filter filter = clip.findFilter("volume");
        if (filter == null) {
            filter = clip.createFilter("volume");
            // The new volume filter is attached to the clip through addFilter only on the updating
            // path.
            if (update) clip.addFilter(filter);
        }
        if (filter == null) return;
        // Zero volume mutes through gain 0 and an empty level. Any other value takes its level
        // string from VolumeLevel.getLevel.
        if (media.volume == 0) {
            filter.setInt("gain", 0);
            filter.set("level", "");
        } else {
            String volumeLevel = VolumeLevel.getLevel(media);
            filter.set("level", volumeLevel);
            Logger2.debug("wjw02", "ClipEditor-updateAudioVolumeImpl-volumeLevel->" + volumeLevel);
        }
        if (volume != -1) {
            media.volume = volume;
        }
        if (update) {
            filter.update();
        }
    }


    /**
     * A pitchshift of -1 means no pitch change, so the soundtouch filter is deleted if present;
     * any other value is written as the pitch string.
     */
    public void setPitchShift(MediaData media, boolean update) {
        Clip clip = editor.getClip(parseIntSafe(media.getId()));
        if (clip == null) return;
        Filter filter = clip.findFilter("soundtouch");
        if (media.pitchshift != -1) {
            if (filter == null) {
                filter = clip.createFilter("soundtouch");
                // As with volume, a created filter is added to the clip only when update is true.
                if (update) clip.addFilter(filter);
            }
            if (filter == null) return;
            filter.set("pitch", media.pitchshift + "");
            if (update) {
                filter.update();
            }
        } else {
            if (filter == null) return;
            // Deleting ends the method; no filter or clip update follows.
            filter.delete();
            return;
        }
    }

    /**
     * Writes rotation, the position/scale rect and eighteen crop values into the movit.transform
     * filter that setMirror and setVideoClip also write.
     */
    private void setTransform(MediaData media, boolean update) {
        if (mediaList.indexOf(media) == -1) return;

        boolean had = false;
        Clip clip = editor.getClip(parseIntSafe(media.getId()));
        if (clip == null) return;
        Filter filter = clip.findFilter("movit.transform");
        if (filter == null) {
            had = false;
            filter = clip.createFilter("movit.transform");
        } else {
            had = true;
        }
        if (filter == null) return;
        float mAngle = media.mAngle;
        filter.setDouble("rotate_degree", mAngle);
        // For centre 0.5/0.5 and scale 1.0/1.0 the rect is "50.0%/50.0%:100.0%x100.0%".
        String transform_rect_str = buildTransformRect(media);
        filter.set("transform_rect", transform_rect_str);
        Logger2.verbose("wjw02", "200427c-ClipEditor-setVideoRotateImpl--mAngle->"
                + mAngle + "-transform_rect_str->" + transform_rect_str);
        float[] params = {
                media.transform_clip_left,//1
                media.transform_clip_top,//2
                media.transform_clip_right,//3
                media.transform_clip_bottom,//4
                media.transform_clip_center_x,//5
                media.transform_clip_center_y,//6
                media.clipPointLeftTop_x,//7
                media.clipPointLeftTop_y,//8
                media.clipPointRightTop_x,//9
                media.clipPointRightTop_y,//10
                media.clipPointLeftBottom_x,//11
                media.clipPointLeftBottom_y,//12
                media.clipPointRightBottom_x,//13
                media.clipPointRightBottom_y,//14
                media.clipWidth,//15
                media.clipHeight,//16
                media.transform_clip_width_origin,//17
                media.transform_clip_height_origin,//18
        };
        // Values are paired with ConvertDataUtils.transform_params by position, so the order of
        // the array above must match that name list; the loop stops at whichever is shorter.
        for (int i = 0; i < ConvertDataUtils.transform_params.length && i < params.length; i++) {
            filter.set(ConvertDataUtils.transform_params[i], params[i] + "");
        }
        // An existing filter is refreshed on its own, while a newly created one is followed by a
        // whole clip update instead.
        if (update) {
            if (had) {
                filter.update();
            } else {
                clip.update();
            }
        }
    }

    /**
     * Writes only the direction property of the same movit.transform filter that carries rotation
     * and crop, so mirror and transform settings share one filter.
     */
    private void setMirror(MediaData media, boolean update) {
        if (mediaList.indexOf(media) == -1) return;

        Clip clip = editor.getClip(parseIntSafe(media.getId()));
        if (clip == null) return;
        Filter filter = clip.findFilter("movit.transform");
        boolean reuseFilter = true;
        if (filter == null) {
            reuseFilter = false;
            filter = clip.createFilter("movit.transform");
        }
        if (filter == null) return;
        // mirrorDirection is written as its decimal string; 0 is the value hasMirror treats as no
        // mirror.
        filter.set("direction", "" + media.mirrorDirection);
        if (update) {
            if (reuseFilter) {
                filter.update();
            } else {
                clip.update();
            }
        }
    }


    private boolean isInterlude(MediaData media) {
        // Only an interlude media gets a background color from updateAllClipProps.
        return MediaStyle.interlude == media.mediaStyle;
    }

    private boolean hasEffects(MediaData media) {
        // An empty mlstEffect means no effects; the list itself is read without a null check.
        return !media.mlstEffect.isEmpty();
    }

    private boolean hasFocus(MediaData media) {
        // A focusType of -1 or lower means no focus effect.
        return media.focusType > -1;
    }

    private boolean hasPitchShift(MediaData media) {
        // -1.0 is the no-pitch-change value, matching the delete branch in setPitchShift.
        return media.pitchshift != -1.0f;
    }


    private boolean hasLayerAdjust(MediaData media) {
        // Counts as non-default when the adjustment map has any entry, even one whose value is
        // null or zero.
        return !media.mLayerAdjust.getMapLayerAdjust().isEmpty();
    }

    private boolean hasLut(MediaData media) {
        // A null or empty LUT path means no LUT.
        return !TextUtils.isEmpty(media.qhlut.sLutPath);
    }

    private boolean hasTransform(MediaData media) {
        // The identity is centre 0.5/0.5, scale 1.0/1.0 and angle 0; the exact float comparison
        // means any other value, however close, triggers setTransform.
        return !(media.centreX_Per == 0.5f && media.centreY_Per == 0.5f &&
                media.scale_w == 1.0f && media.scale_h == 1.0f && media.mAngle == 0.0f);
    }

    private boolean hasMirror(MediaData media) {
        return media.mirrorDirection != 0;
    }

    private boolean hasShake(MediaData media) {
        return !TextUtils.isEmpty(media.shakeEffect);
    }

    private boolean hasVolumeChange(MediaData media) {
        // 100 is the neutral volume; easing in or out also needs the volume filter even at 100.
        return media.volume != 100
                || media.bVolumeEaseIn
                || media.bVolumeEaseOut;
    }

    /**
     * Applies looping and the trim range; in looping mode the speed is the ratio of the target
     * duration to the fixed source length, clamped to at least 1.
     */
    public void setLoopAndRange(MediaData media, boolean update) {
        if (mediaList.indexOf(media) == -1) return;

        Clip clip = editor.getClip(parseIntSafe(media.getId()));
        if (clip != null) {
            if (media.bLoop) {
                if (media.during_original_fixed > 0) {
                    // Example: duratioin 9000 over during_original_fixed 3000 gives 3.0; 3000 over
                    // 6000 gives 0.5, which is raised to 1.0.
                    float speed = media.duratioin / (float) media.during_original_fixed;
                    if (speed < 1.0f) {
                        speed = 1.0f;
                    }
                    clip.setLoopMode(true, false, speed);
                } else {
                    // Without a positive fixed length the loop speed is passed as -1.0.
                    clip.setLoopMode(true, false, -1.0);
                }
            }
            // In and out points are frame indexes converted from beginTime and endTime; when bLoop
            // is false the loop mode is left untouched.
            clip.setInAndOut(
                    ConvertDataUtils.convertFrameIndex(media.beginTime),
                    ConvertDataUtils.convertFrameIndex(media.endTime),
                    update);
        }
        // Effect frames are computed relative to media.beginTime, so after a range change on the
        // updating path the effects are re-encoded.
        if (update && !media.mlstEffect.isEmpty()) {
            updateEffects(media, update);
        }
    }

    public void setSpeed(MediaData media, boolean update) {
        if (mediaList.indexOf(media) == -1) return;

        Clip clip = editor.getClip(parseIntSafe(media.getId()));
        if (clip != null) {
            // dbSpeed is passed straight to the clip together with the update flag.
            clip.setSpeed(media.dbSpeed, update);
        }
        // Speed changes re-encode effects on the updating path, as in setLoopAndRange.
        if (update && !media.mlstEffect.isEmpty()) {
            updateEffects(media, update);
        }
    }

    private void setBackgroundColor(MediaData media, boolean update) {
        if (mediaList.indexOf(media) == -1) return;

        Clip clip = editor.getClip(parseIntSafe(media.getId()));
        if (clip == null) return;
        Filter filter = clip.findFilter(changeColorFilter);
        boolean reuseFilter = true;
        if (filter == null) {
            reuseFilter = false;
            filter = clip.createFilter(changeColorFilter);
        }
        if (filter == null) return;
        // Tools.colorToRgb splits bgColor into components that are written below as doubles by
        // index, 0 to r, 1 to g and 2 to b.
        double[] value = Tools.colorToRgb(media.bgColor);
        filter.setDouble("r", value[0]);
        filter.setDouble("g", value[1]);
        filter.setDouble("b", value[2]);
        if (update) {
            if (reuseFilter) {
                filter.update();
            } else {
                clip.update();
            }
        }
    }

    /**
     * Returns true on every path, including when no clip is found.
     */
    public boolean applyShake(MediaData media, boolean update) {
        Clip clip = editor.getClip(parseIntSafe(media.getId()));
        if (clip == null) return true;
        Filter shakeFilter = clip.findFilter("movit.shake");
        boolean hadfilter = false;
        boolean hadfilter1 = false;
        if (shakeFilter == null) {
            shakeFilter = clip.createFilter("movit.shake");
        } else {
            hadfilter = true;
        }
        // Both handles come from a lookup by the same name; hadfilter1 records whether this second
        // lookup found a filter.
        Filter fx = clip.findFilter("movit.shake");
        if (fx == null) {
            fx = clip.createFilter("movit.shake");
        } else {
            hadfilter1 = true;
        }
        // ShakeEffectApplier receives both filter handles and the media and writes the shake
        // settings.
        ShakeEffectApplier helper = new ShakeEffectApplier();
        helper.applyShakeEffect(shakeFilter, fx, media);
        // Each handle whose lookup found an existing filter is refreshed on its own; the clip is
        // updated only when neither lookup found one.
        if (update) {
            if (hadfilter) shakeFilter.update();
            if (hadfilter1) fx.update();
            if (!hadfilter1 && !hadfilter) clip.update();
        }
        return true;
    }

    private void setFocus(MediaData media, boolean update) {
        int type = media.focusType;
        int intensity = media.focusIntensity;
        media.focusType = type;
        media.focusIntensity = intensity;
        Clip clip = editor.getClip(parseIntSafe(media.getId()));
        if (clip == null) return;
        // focusType and focusIntensity are written to the movit.ken_burns filter as type and
        // intensity.
        Filter filter = clip.findFilter("movit.ken_burns");
        boolean reuseFilter = true;
        if (filter == null) {
            reuseFilter = false;
            filter = clip.createFilter("movit.ken_burns");
        }
        // Any type from -1 up is written with fixed offsets 0 and 1; a type below -1 writes
        // nothing, though the filter is still found or created.
        if (media.focusType >= -1) {
            filter.setInt("type", media.focusType);
            filter.setDouble("intensity", media.focusIntensity);
            filter.setDouble("offset0", 0);
            filter.setDouble("offset1", 1);
        }
        if (update) {
            if (reuseFilter) {
                filter.update();
            } else {
                clip.update();
            }
        }
    }

    private void updateEffectProjectFilter(MediaData media, QhEffectFilter qhEffectFilter) {
        // Nothing happens unless both objects exist and the filter carries an effect project;
        // otherwise the project's tracks are added through effectHelper without an update flag.
        if (media == null || qhEffectFilter == null || qhEffectFilter.effectProjectBean == null) return;
        effectHelper.addEffectTracks(clipHelper, media, qhEffectFilter);
    }

    private void removeEffectFilterSticker(MediaData media, QhEffectFilter effectFilter, EffectSticker sticker) {
        effectHelper.removeEffectTracks(clipHelper, media, effectFilter);
    }

    /**
     * Places a plain, non-project effect filter on the clip and stores the engine's filter id back
     * into effectFilter.filterId, which lets later calls reuse the filter and lets
     * deleteEffectFilter remove it.
     */
    private void addEffectFilterImpl(MediaData media, QhEffectFilter effectFilter, boolean update) {
        if (mediaList.indexOf(media) == -1) return;
        if (effectFilter == null || TextUtils.isEmpty(effectFilter.filterName))
            return;
        //异常处理
        long beginTime_ori = effectFilter.beginTime - media.beginTime;
        // The effect must start inside the media's range: with media from 1000 to 5000 ms, a begin
        // of 500 fails this check and a begin of 5000 fails the next one.
        if (beginTime_ori < 0) {
            return;
        }
        long offsetTime = effectFilter.beginTime - media.endTime;
        if (offsetTime >= 0) {
            return;
        }
        Clip clip = editor.getClip(parseIntSafe(media.getId()));
        if (clip == null) return;
        // Lookup is by the stored id, so each effect entry keeps its own engine filter even when
        // several share a filterName.
        Filter tmpEffectFilter = clip.findFilterById(effectFilter.filterId);
        boolean reuseFilter = true;
        if (tmpEffectFilter == null) {
            reuseFilter = false;
            tmpEffectFilter = clip.createFilter(effectFilter.filterName);
        }
        if (tmpEffectFilter == null) {
            return;
        }
        int filterId = -1;
        String filterIdStr = "-1";
        // A non-numeric id only logs an error; effectFilter.filterId keeps its old value.
        try {
            filterIdStr = tmpEffectFilter.getId();
            filterId = Integer.valueOf(filterIdStr);
            TagLog.info("mtest", "filterId: " + filterId + " filterUri: " + tmpEffectFilter.getUri());
            effectFilter.filterId = filterId;
        } catch (Exception e) {
            TagLog.error("mtest", "effect filter.getId() to Integer error filterIdStr: " + filterIdStr);
        }

        int lastStatusTransitionFrameIdex = media.mFrametransition;
        long beginTime_SingleClip = media.beginTime;
        // Frames are counted from the media's beginTime and shifted back by mFrametransition; an
        // effect from 2000 to 3000 ms on media starting at 1000 ms converts the offsets 1000 and
        // 2000 ms and then subtracts that transition frame count from both.
        int beginFrameIndex = ConvertDataUtils.convertFrameIndex(effectFilter.beginTime - beginTime_SingleClip) - lastStatusTransitionFrameIdex;
        int endFrameIndex = ConvertDataUtils.convertFrameIndex(effectFilter.endTime - beginTime_SingleClip) - lastStatusTransitionFrameIdex;

        // clampInOut marks an unusable range with -1 in either slot; the method then returns
        // before setting in and out points.
        int[] inAndOutFrameIndex = PipEffectEditor.clampInOut(beginFrameIndex, endFrameIndex);
        if (inAndOutFrameIndex[0] == -1 || inAndOutFrameIndex[1] == -1) {
            return;
        }

        tmpEffectFilter.setInAndOut(inAndOutFrameIndex[0], inAndOutFrameIndex[1]);
        if (update) {
            if (reuseFilter) {
                tmpEffectFilter.update();
            } else {
                clip.update();
            }
        }
    }

    private void applyEffectFilterDelete(MediaData media, QhEffectFilter effectFilter) {
        addEffectFilterImpl(media, effectFilter, false);
    }

    /**
     * Converts an absolute time to a frame index relative to the media's beginTime at
     * QhElement.FPS, truncated to int.
     */
    private int toFrameIndex(long ms, MediaData media) {
        return (int) QhElement.ms_to_frame(ms - media.beginTime, QhElement.FPS);
    }

    /**
     * Writes only the last entry of mlstEffect as a single "frame=ordinal" pair into the naitang
     * filter's type, replacing any schedule updateEffectImpl wrote. Returns false for an empty
     * list and true otherwise, even when no clip is found.
     */
    private boolean addNaitangEffect(MediaData media, boolean needUpdate) {
        boolean result;
        List<QhEffectFilter> effects = media.mlstEffect;
        if (effects.size() < 1) return false;
        String updateEffect = "";
        QhEffectFilter qhEffectFilter = effects.get(effects.size() - 1);
        int beginFrame = toFrameIndex(qhEffectFilter.beginTime, media);
        // Example: a last effect starting at the media's beginTime gives frame 0, so the type
        // becomes "0=" followed by the effect's enum ordinal.
        updateEffect += beginFrame + "=" + qhEffectFilter.effect.ordinal();
        TagLog.info(TAG, "addOneEffect: " + updateEffect);
        Clip clip = editor.getClip(parseIntSafe(media.getId()));
        if (clip == null) return true;
        Filter filter = clip.findFilter("movit.naitang_effect");
        boolean hasEffect = false;
        if (filter == null) filter = clip.createFilter("movit.naitang_effect");
        else hasEffect = true;
        filter.set("type", updateEffect);
        if (needUpdate) {
            if (hasEffect) {
                filter.update();
            } else {
                clip.update();
            }
        }
        result = true;
        return result;
    }

    /**
     * Walks every media and removes its movit.color_filter_small filter when the LUT path ends in
     * /none.lut, or when the static intensity is 0 and there are no keyframes. Media without a
     * clip, without that filter or with an empty LUT path are left alone.
     */
    public void removeUnusedLut() {
        if (mediaList == null)
            return;

        for (MediaData md : mediaList) {
            Clip clip = editor.getClip(parseIntSafe(md.getId()));
            if (clip == null) continue;

            Filter filter = clip.findFilter("movit.color_filter_small");
            if (filter == null)
                continue;

            if (md.qhlut == null || md.qhlut.sLutPath == null || md.qhlut.sLutPath.isEmpty()) {
                continue;
            }

            if (md.qhlut.sLutPath.endsWith("/none.lut") || (md.qhlut.getLutIntensity(false) == 0
                    && !md.qhlut.hasKeyFrame())) {
                // An empty or non-numeric filter id, for which parseIntSafe gives -1, skips the
                // removal, but the clip is still updated.
                if (!filter.getId().isEmpty()) {
                    int id = parseIntSafe(filter.getId());
                    if (id >= 0) {
                        filter.setRemoveFlag(true);
                        clip.removeFilter(id);
                    }
                }
                clip.update();
            }

        }
    }

    /**
     * Film grain and sharpen live in their own filters and are removed one by one when their value
     * is 0 without keyframes; every other adjustment shares movit.layer_adjust, which is removed
     * only if all of those are 0 without keyframes. Null values are ignored.
     */
    public void removeLayerAdjustFilters() {
        if (mediaList == null)
            return;

        for (MediaData md : mediaList) {
            Clip clip = editor.getClip(parseIntSafe(md.getId()));
            if (clip == null) continue;

            QhLayerAdjustWrapper mLayerAdj = md.mLayerAdjust;
            if (mLayerAdj == null) {
                continue;
            }
            HashMap<QhLayerAdjust, Double> mapAdjust = md.mLayerAdjust.getMapLayerAdjust();
            HashMap<QhLayerAdjust, QhIntensityKeyFrame> mapKeyFrame = md.mLayerAdjust.getMapLayerAdjustForKeyFrames();
            boolean shouldRemoveLayerAdjust = true;
            // Example: FILM_GRAIN 0.0 and SHARPEN 0.3 plus one other adjustment at 0.0, none
            // keyframed, removes the grain filter and the layer_adjust filter and keeps sharpen.
            for (HashMap.Entry<QhLayerAdjust, Double> entry : mapAdjust.entrySet()) {
                if (entry.getValue() != null) {
                    String key = entry.getKey().name().toLowerCase();
                    boolean hasKeyFrame = false;
                    if (mapKeyFrame.containsKey(entry.getKey()) && mapKeyFrame.get(entry.getKey()) != null) {
                        hasKeyFrame = mapKeyFrame.get(entry.getKey()).hasKeyFrame();
                    }
                    if (entry.getKey() == QhLayerAdjust.FILM_GRAIN) {
                        if (Double.valueOf(entry.getValue().doubleValue()) == 0.0 && !hasKeyFrame) {
                            Filter filter = clip.findFilter("movit.film_grain");
                            // This continue moves to the next map entry, not to the next media.
                            if (filter == null || filter.getId().isEmpty())
                                continue;
                            // Integer.parseInt is used here rather than parseIntSafe, so a
                            // non-numeric id throws NumberFormatException out of the method.
                            int id = Integer.parseInt(filter.getId());
                            if (id >= 0) {
                                filter.setRemoveFlag(true);
                                clip.removeFilter(id);
                                Log.d("xxxxxx", "movit.film_grain --- remove");
                            }
                        }
                    } else if (entry.getKey() == QhLayerAdjust.SHARPEN) {

                        if (Double.valueOf(entry.getValue().doubleValue()) == 0.0 && !hasKeyFrame) {
                            Filter filter = clip.findFilter("movit.sharpen");
                            if (filter == null || filter.getId().isEmpty())
                                continue;
                            int id = Integer.parseInt(filter.getId());
                            if (id >= 0) {
                                filter.setRemoveFlag(true);
                                clip.removeFilter(id);
                                Log.d("xxxxxx", "movit.sharpen --- remove");
                            }
                        }
                    } else {
                        if (Double.valueOf(entry.getValue().doubleValue()) != 0.0 || hasKeyFrame) {
                            shouldRemoveLayerAdjust = false;
                        }
                    }

                }
            }
            if (shouldRemoveLayerAdjust) {
                Filter filter = clip.findFilter("movit.layer_adjust");
                // With no layer_adjust filter to remove, the clip is updated and the loop moves on
                // to the next media.
                if (filter == null || filter.getId().isEmpty()) {
                    clip.update();
                    continue;
                }

                int id = Integer.parseInt(filter.getId());
                if (id >= 0) {
                    filter.setRemoveFlag(true);
                    clip.removeFilter(id);
                    Log.d("xxxxxx", "movit.layer_adjust --- remove");
                }
            }

            // Every visited media with a clip and a wrapper gets a clip update, whether or not
            // anything was removed.
            clip.update();
        }
    }

    /**
     * Removes the engine filter whose id addEffectFilterImpl stored earlier; an entry whose
     * filterId is -1 only logs an error.
     */
    private void deleteEffectFilter(MediaData md, QhEffectFilter qhEffectFilter) {
        if (mediaList.indexOf(md) == -1)
            return;

        if (qhEffectFilter == null || TextUtils.isEmpty(qhEffectFilter.filterName))
            return;

        Clip clip = editor.getClip(parseIntSafe(md.getId()));
        if (clip == null) return;
        int filterId = qhEffectFilter.filterId;
        if (filterId == -1) {
            TagLog.error("mtest", "effect delete fail qhEffectFilter.filterId == -1");
            return;
        }

        Filter filter = clip.findFilterById(filterId);
        if (filter == null)
            return;

        int id = parseIntSafe(filter.getId());
        if (id >= 0) {
            filter.setRemoveFlag(true);
            clip.removeFilter(id);
        }
        // The clip is updated even when the id parse gave -1 and nothing was removed.
        clip.update();
    }

    /**
     * Integer.parseInt throws NumberFormatException for null or non-numeric text; that is caught
     * and -1 returned, which callers compare against 0 or pass to getClip.
     */
    public static int parseIntSafe(String str) {
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Each value becomes a percentage with one decimal: Math.round(0.3333f * 1000) is 333, and 333
     * / 10f is 33.3, giving "33.3%".
     */
    private String buildTransformRect(MediaData media) {
        return Math.round(media.centreX_Per * 1000) / 10f + "%/" + Math.round(media.centreY_Per * 1000) / 10f + "%:" + Math.round(media.scale_w * 1000) / 10f + "%x" + Math.round(media.scale_h * 1000) / 10f + "%";
    }

    /**
     * -10000 in clipPointLeftTop_x marks unset crop points; otherwise the crop is written through
     * setVideoClip without an update.
     */
    public void applyClipPoint(MediaData media) {
        if (media.clipPointLeftTop_x != -10000) {
            setVideoClip(media, false);
        }
    }

    /**
     * needUpdate controls the engine refresh, and isRefresh chooses keyframed intensity up to
     * media.endTime over the static value when the LUT has keyframes.
     */
    private void setLutImpl(MediaData media, QhLut qhlut, boolean needUpdate, boolean isRefresh) {
        if (mediaList.indexOf(media) == -1)
            return;

        if (qhlut == null)
            return;

        Logger2.debug("wjw02", "200317l-ClipEditor-setLutImpl-lut.sLutPath->" + qhlut.sLutPath);
        if (TextUtils.isEmpty(qhlut.sLutPath)) {
            return;
        }

        Clip clip = editor.getClip(parseIntSafe(media.getId()));
        if (clip == null) return;
        Filter filter = clip.findFilter("movit.color_filter_small");

        boolean hadfilter = true;
        if (filter == null) {
            hadfilter = false;
            filter = clip.createFilter("movit.color_filter_small");
        }


        if (!TextUtils.isEmpty(qhlut.sLutPath)) {
            filter.set("lut_map", qhlut.sLutPath);
            if (isRefresh && qhlut.hasKeyFrame()) {
                String lutIntensity = qhlut.getIntesityKeyFrames(media.endTime);
                filter.set("intensity", lutIntensity);
            } else {
                filter.set("intensity", qhlut.getLutIntensity(false) + "");
            }
            filter.setInt("is_gray", qhlut.is_gray ? 1 : 0);
            // disable is cleared each time, so a LUT filter switched off by setFiltersEnabled is
            // switched back on.
            filter.setInt("disable", 0);
        }

        // An existing filter is refreshed alone; a new one triggers a whole clip update.
        if (needUpdate) {
            if (hadfilter) {
                filter.update();
            } else {
                clip.update();
            }
        }
    }

    /**
     * Always refreshes the engine; the caller's needUpdate flag is passed as isRefresh and so only
     * chooses keyframed intensity.
     */
    public void setLut(MediaData media, QhLut qhlut, boolean needUpdate) {
        setLutImpl(media, qhlut, true, needUpdate);
    }

    /**
     * Static intensity and no engine update.
     */
    public void setLutNoRefresh(MediaData media, QhLut qhlut) {
        setLutImpl(media, qhlut, false, false);
    }

    /**
     * Returns null when the wrapper has no keyframe map or no entry for this adjustment.
     */
    private QhIntensityKeyFrame getKeyFrame(QhLayerAdjustWrapper wrapper, QhLayerAdjust adjust) {
        if (wrapper.getMapLayerAdjustForKeyFrames() != null
                && wrapper.getMapLayerAdjustForKeyFrames().containsKey(adjust)) {
            return wrapper.getMapLayerAdjustForKeyFrames().get(adjust);
        } else {
            return null;
        }
    }

    /**
     * needUpdate controls the engine refresh and needKeyFrames chooses keyframe strings up to
     * media.endTime over plain values. If any of the three filters had to be created, the whole
     * clip is updated instead of the individual filters.
     */
    private void setLayerAdjustImpl(MediaData media, QhLayerAdjustWrapper qhLayerAdjustWrapper, boolean needUpdate, boolean needKeyFrames) {
        if (mediaList.indexOf(media) == -1)
            return;

        Clip clip = editor.getClip(parseIntSafe(media.getId()));
        if (clip == null) return;
        HashMap<QhLayerAdjust, Double> mapLayerAdjust = qhLayerAdjustWrapper.getMapLayerAdjust();
        boolean hadfilter = true;
        Filter filter = null;
        Filter grainfilter = null;
        Filter sharpenfilter = null;
        for (HashMap.Entry<QhLayerAdjust, Double> entry : mapLayerAdjust.entrySet()) {
            if (entry.getValue() == null)
                continue;
            // Other adjustments use the lower-cased enum name as the property key, so a constant
            // named ABC_DEF writes "abc_def".
            String key = entry.getKey().name().toLowerCase();
            QhIntensityKeyFrame keyFrame = getKeyFrame(qhLayerAdjustWrapper, entry.getKey());

            if (entry.getKey() == QhLayerAdjust.FILM_GRAIN) {
                grainfilter = clip.findFilter("movit.film_grain");
                if (grainfilter == null) {
                    hadfilter = false;
                    grainfilter = clip.createFilter("movit.film_grain");
                }
                if (needKeyFrames && keyFrame != null && keyFrame.hasKeyFrame()) {
                    grainfilter.set("intensity", keyFrame.getIntesityKeyFrames(media.endTime));
                } else {
                    grainfilter.set("intensity", entry.getValue() / 1.0 + "");
                }
                continue;
            } else if (entry.getKey() == QhLayerAdjust.SHARPEN) {
                sharpenfilter = clip.findFilter("movit.sharpen");
                if (sharpenfilter == null) {
                    hadfilter = false;
                    sharpenfilter = clip.createFilter("movit.sharpen");
                }
                if (needKeyFrames && keyFrame != null && keyFrame.hasKeyFrame()) {
                    sharpenfilter.set("intensity", keyFrame.getIntesityKeyFrames(media.endTime));
                } else {
                    sharpenfilter.set("intensity", entry.getValue() / 1.0 + "");
                }
                continue;
            } else if (entry.getKey() == QhLayerAdjust.DISPERSION) {
                // DISPERSION is written under the property name prism.
                key = "prism";
            }

            // The shared layer_adjust filter is looked up once and reused for every remaining
            // entry.
            if (filter == null) {
                filter = clip.findFilter("movit.layer_adjust");
            }

            if (filter == null) {
                hadfilter = false;
                filter = clip.createFilter("movit.layer_adjust");
            }

            if (needKeyFrames && keyFrame != null && keyFrame.hasKeyFrame()) {
                filter.set(key, keyFrame.getIntesityKeyFrames(media.endTime));
            } else {
                filter.set(key, entry.getValue() + "");
            }
        }
        if (needUpdate) {
            if (hadfilter) {
                if (filter != null) {
                    filter.update();
                }
                if(grainfilter != null){
                    grainfilter.update();
                }
                if(sharpenfilter != null){
                    sharpenfilter.update();
                }
            } else {
                clip.update();
            }
        }
    }

    /**
     * Never refreshes the engine; the caller's needUpdate flag is passed as needKeyFrames.
     */
    public void setLayerAdjust(MediaData media, QhLayerAdjustWrapper qhLayerAdjustWrapper, boolean needUpdate) {
        setLayerAdjustImpl(media, qhLayerAdjustWrapper, false, needUpdate);
    }

    /**
     * Always refreshes the engine; the caller's needUpdate flag is passed as needKeyFrames.
     */
    public void setLayerAdjustWithUpdate(MediaData media, QhLayerAdjustWrapper qhLayerAdjustWrapper, boolean needUpdate) {
        setLayerAdjustImpl(media, qhLayerAdjustWrapper, true, needUpdate);
    }

    /**
     * The reset variants write the filter without an engine update; the refresh variants also
     * update the filter or the clip.
     */
    public void resetTransform(MediaData media) {
        setTransform(media, false);
    }

    public void refreshTransform(MediaData media) {
        setTransform(media, true);
    }

    public void resetMirror(MediaData media) {
        setMirror(media, false);
    }

    public void refreshMirror(MediaData media) {
        setMirror(media, true);
    }

    public void refreshBackgroundColor(MediaData media) {
        setBackgroundColor(media, true);
    }

    public void resetFocus(MediaData media) {
        setFocus(media, false);
    }

    public void refreshFocus(MediaData media) {
        setFocus(media, true);
    }

    /**
     * Project-based effects go through the four-argument addEffectTracks, which receives the
     * update flag.
     */
    private void updateEffectProject(MediaData media, QhEffectFilter qhEffectFilter, boolean update) {
        effectHelper.addEffectTracks(clipHelper, media, qhEffectFilter, update);
    }

    /**
     * addEffect and addEffectWithoutUpdate both write only the last effect and differ only in
     * whether the engine is updated.
     */
    public boolean addEffect(MediaData media) {
        return addNaitangEffect(media, true);
    }

    public boolean addEffectWithoutUpdate(MediaData media) {
        return addNaitangEffect(media, false);
    }

    /**
     * Re-applies plain effects and rebuilds the naitang schedule.
     */
    public boolean updateEffects(MediaData media, boolean update) {
        return updateEffectImpl(media, update, true);
    }

    /**
     * Splits mlstEffect into naitang entries and plain ones, dropping nulls. Plain effects are
     * placed through applyEffectFilter only when needAddNewEffect is true; naitang entries, taken
     * in list order, are encoded into one "frame=ordinal;" string that replaces the filter's type,
     * with ordinal 0 filling gaps. Returns true on every path.
     */
    public boolean updateEffectImpl(MediaData media, boolean update, boolean needAddNewEffect) {
        String updateEffect = "";
        List<QhEffectFilter> mlstEffect = media.mlstEffect;
        if (mlstEffect.size() > 0) {
            List<QhEffectFilter> naitangList = new ArrayList<>();
            List<QhEffectFilter> originList = new ArrayList<>();
            for (int index = 0; index < mlstEffect.size(); index++) {
                QhEffectFilter qhEffectFilter = mlstEffect.get(index);
                if (qhEffectFilter != null) {
                    if ("movit.naitang_effect".equals(qhEffectFilter.filterName)) {
                        naitangList.add(qhEffectFilter);
                    } else {
                        originList.add(qhEffectFilter);
                    }
                }
            }
            if (needAddNewEffect) {
                for (int i = 0; i < originList.size(); i++) {
                    applyEffectFilter(media, originList.get(i), update);
                }
            }
            for (int i = 0; i < naitangList.size(); i++) {
                QhEffectFilter qhEffectFilter = naitangList.get(i);
                if (qhEffectFilter != null) {
                    int beginFrame = toFrameIndex(qhEffectFilter.beginTime, media);
                    int endFrame = toFrameIndex(qhEffectFilter.endTime, media);
                    // An entry overlapping the previous one starts one frame after the previous
                    // end; if that leaves no frames, the entry is dropped.
                    if (i > 0) {
                        int lastEffectFrame1 = toFrameIndex(naitangList.get(i - 1).endTime, media);
                        if (beginFrame <= lastEffectFrame1) {
                            beginFrame = lastEffectFrame1 + 1;
                        }
                    }
                    // Example with frames 10 to 20 (ordinal 2) then 15 to 40 (ordinal 3): the
                    // first gives "0=0;9=0;10=2;20=2;", the second is pushed to 21 and gives
                    // "21=3;40=3;", and the tail adds "41=0;".
                    if (endFrame > beginFrame) {
                        // The leading zero segment is written only before the first emitted entry
                        // and only when that entry starts after frame 1.
                        if (TextUtils.isEmpty(updateEffect) && beginFrame > 1) {
                            updateEffect += "0=0;";
                            int end = Math.max(beginFrame - 1, 0);
                            updateEffect += end + "=0;";
                        }
                        int beginFrameMax = Math.max(beginFrame, 0);
                        int endFrameMax2 = Math.max(endFrame, 0);
                        updateEffect += beginFrameMax + "=" + qhEffectFilter.effect.ordinal() + ";";
                        updateEffect += endFrameMax2 + "=" + qhEffectFilter.effect.ordinal() + ";";
                        if (i < naitangList.size() - 1) {
                            long endFrameMax = toFrameIndex(qhEffectFilter.endTime, media);
                            int next_beginFrameMax = toFrameIndex(naitangList.get(i + 1).beginTime, media);
                            // A gap between this end and the next begin is filled with ordinal 0;
                            // had the second entry above started at 30, "21=0;29=0;" would be
                            // inserted.
                            if (endFrameMax + 1 < next_beginFrameMax - 1) {
                                updateEffect += Math.max(endFrameMax + 1, 0) + "=0;";
                                updateEffect += Math.max(next_beginFrameMax - 1, 0) + "=0;";
                            }
                        }
                        if (i == naitangList.size() - 1) {
                            updateEffect += Math.max(toFrameIndex(qhEffectFilter.endTime, media) + 1, 0) + "=0;";
                        }
                    }
                }
            }
        } else {
            // With no effects the schedule is just "0=0", replacing any earlier one.
            updateEffect = "0=0";
        }

        TagLog.info(TAG, "updateEffect: " + updateEffect);
        Logger2.info("wjw02", "191119q-ClipEditor-updateEffectImpl-media.getId()->"
                + media.getId() + "-updateEffect->" + updateEffect);
        Clip clip = editor.getClip(parseIntSafe(media.getId()));
        if (clip == null) return true;
        Filter filter = clip.findFilter("movit.naitang_effect");
        if (filter == null) {
            filter = clip.createFilter("movit.naitang_effect");
        }
        filter.set("type", updateEffect);
        // Only a whole clip update is used here, whether or not the filter existed.
        if (update) clip.update();
        return true;
    }

    /**
     * Without an effect project the plain filter is placed with an update; with one, the project's
     * effect tracks are removed through effectHelper.
     */
    public void applyEffectFilterSticker(MediaData media, QhEffectFilter qhEffectFilter, EffectSticker effectSticker) {
        if (qhEffectFilter.effectProjectBean == null) {
            addEffectFilterImpl(media, qhEffectFilter, true);
        } else {
            removeEffectFilterSticker(media, qhEffectFilter, effectSticker);
        }
    }

    /**
     * Dispatches on effectProjectBean: plain filters go to addEffectFilterImpl, projects to
     * effectHelper.
     */
    public void applyEffectFilter(MediaData media, QhEffectFilter qhEffectFilter, boolean needUpdate) {
        if (mediaList.indexOf(media) == -1)
            return;

        if (qhEffectFilter == null)
            return;

        if (qhEffectFilter.effectProjectBean == null) {
            addEffectFilterImpl(media, qhEffectFilter, needUpdate);
        } else {
            updateEffectProject(media, qhEffectFilter, needUpdate);
        }
    }

    /**
     * For plain filters the engine filter is deleted, while project-based effects get their tracks
     * added through effectHelper.
     */
    public void applyEffectFilterDefault(MediaData media, QhEffectFilter qhEffectFilter) {
        if (media == null || qhEffectFilter == null) {
            return;
        }
        if (qhEffectFilter.effectProjectBean == null) {
            deleteEffectFilter(media, qhEffectFilter);
        } else {
            updateEffectProjectFilter(media, qhEffectFilter);
        }
    }

    /**
     * Delegates to animHelper.setAnimFilter; setAnimFilterWithUpdate below instead calls
     * applyAnimFilter with update true.
     */
    public void setAnimFilter(MediaData media, QhVideoAnimFilter postAnimFilterInfo) {
        animHelper.setAnimFilter(media, postAnimFilterInfo);
    }

    public void setAnimFilterWithUpdate(MediaData media, QhVideoAnimFilter postAnimFilterInfo) {
        animHelper.applyAnimFilter(media, postAnimFilterInfo, true);
    }

    /**
     * Returns 0, not -1, when the media has no clip.
     */
    public int getAudioIndex(MediaData media) {
        Clip clip = editor.getClip(parseIntSafe(media.getId()));
        if (clip != null) {
            return clip.getAudioIndex();
        }
        return 0;
    }

    /**
     * Writes the same rotation, rect and crop values as setTransform; applyClipPoint reaches it
     * with needUpdate false.
     */
    public void setVideoClip(MediaData media, boolean needUpdate) {
        if (mediaList.indexOf(media) == -1) return;

        Clip clip = editor.getClip(parseIntSafe(media.getId()));
        if (clip == null) return;
        Filter filter = clip.findFilter("movit.transform");
        boolean had = false;
        if (filter == null) {
            had = false;
            filter = clip.createFilter("movit.transform");
        } else {
            had = true;
        }
        float mAngle = media.mAngle;
        filter.setDouble("rotate_degree", mAngle);
        String transform_rect_str = buildTransformRect(media);
        filter.set("transform_rect", transform_rect_str);
        Logger2.verbose("wjw02", "200427c-ClipEditor-setVideoClip--mAngle->" + mAngle +
                "-transform_rect_str->" + transform_rect_str);
        float[] params = {
                media.transform_clip_left,//1
                media.transform_clip_top,//2
                media.transform_clip_right,//3
                media.transform_clip_bottom,//4
                media.transform_clip_center_x,//5
                media.transform_clip_center_y,//6
                media.clipPointLeftTop_x,//7
                media.clipPointLeftTop_y,//8
                media.clipPointRightTop_x,//9
                media.clipPointRightTop_y,//10
                media.clipPointLeftBottom_x,//11
                media.clipPointLeftBottom_y,//12
                media.clipPointRightBottom_x,//13
                media.clipPointRightBottom_y,//14
                media.clipWidth,//15
                media.clipHeight,//16
                media.transform_clip_width_origin,//17
                media.transform_clip_height_origin,//18
        };
        for (int i = 0; i < ConvertDataUtils.transform_params.length && i < params.length; i++) {
            filter.set(ConvertDataUtils.transform_params[i], params[i] + "");
        }
        Logger2.debug("wjw02", "190527v-ClipEditor-setVideoClip-b\n-update->" + needUpdate + "-had->" + had);
        // As elsewhere, a found filter is refreshed alone and a created one triggers a clip
        // update.
        if (needUpdate) {
            if (had) {
                filter.update();
            } else {
                clip.update();
            }
        }
    }

    // Re-applies all stored properties of the media to its clip.
    public void updateAllClipProps(MediaData media, boolean needUpdate) {
        // Loop, range and speed come first; each step writes with update false, so nothing reaches
        // the engine until the clip update below.
        applyLoopAndSpeed(media);
        applyTransformIfAny(media);
        applyMirrorIfAny(media);
        applyInterludeIfAny(media);
        applyLutIfAny(media);
        applyLayerAdjustIfAny(media);
        applyFocusIfAny(media);
        // updateEffects with update false places plain effects without a refresh and writes the
        // naitang schedule.
        applyEffectsIfAny(media);
        applyShakeIfAny(media);
        applyVolumeIfAny(media);
        applyPitchShiftIfAny(media);
        // Crop points are written after the transform, so setVideoClip's values are the last
        // written to movit.transform.
        applyClipPoint(media);
        applyAnimFilterIfAny(media);

        // One clip update covers all the filters written above.
        if (needUpdate) {
            Clip clip = editor.getClip(parseIntSafe(media.getId()));
            if (clip == null) return;
            clip.update();
        }
    }

    public void onDataChanged(MediaData media) {

    }

    /**
     * Sets disable to 1 or 0 on each named filter that exists on the clip and refreshes it; empty
     * and unknown names are skipped. setLutImpl clears disable again whenever it runs.
     */
    public void setFiltersEnabled(MediaData media, boolean enabled, List<String> filterNames) {
        if (filterNames == null || filterNames.size() == 0) {
            return;
        }
        if (mediaList.indexOf(media) == -1) {
            return;
        }
        Clip clip = editor.getClip(parseIntSafe(media.getId()));
        if (clip != null) {
            for (String filterName : filterNames) {
                if (TextUtils.isEmpty(filterName)) {
                    continue;
                }

                Filter filter = clip.findFilter(filterName);
                if (filter == null) {
                    continue;
                }

                filter.setInt("disable", enabled ? 0 : 1);
                filter.update();
            }
        }
        // The editor is refreshed once the membership check passes, even if no clip was found.
        editor.refresh();
    }


    /** Where the media's clip is in the main playlist, or -1 when it has none. */
    public int indexOfClip(MediaData media) {
        Clip clip = editor.getClip(parseIntSafe(media.getId()));
        return clip == null ? -1 : clip.getIndex();
    }
}
