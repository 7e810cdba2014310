/*
 * Base for timeline nodes that wrap one editor object (a sticker, a MediaData clip, an audio bean,
 * or an engine track or multitrack) and answer ClipNode queries by testing that target's runtime
 * type. Times in seconds become frames at a fixed 25 per second. Start and end frames come from
 * getVersion and getZOrder, and lengths, levels and depths are derived from them, rescaled by
 * getScale when a type-0 MediaData has a speed. Effects are kept as an ordered list of
 * EffectConfig entries looked up by name. getPropertiesFor and loadProperties merge those stored
 * values with what a subclass fills in through applyEffectProperties or applyEffectAll. Engine
 * elements are located by the target's id.
 */
package app.editor.timeline;

import android.util.Size;

import com.media.editor.material.BaseAudioBean;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.ChartletSticker;
import com.media.editor.video.data.PIPPICSticker;
import com.media.editor.video.data.PIPVideoSticker;
import com.media.editor.video.data.StickerObject;
import com.media.editor.video.data.SubtitleSticker;
import com.qihoo.qmeengine.core.clip;
import com.qihoo.qmeengine.core.element;
import com.qihoo.qmeengine.core.engine;
import com.qihoo.qmeengine.core.multitrack;
import com.qihoo.qmeengine.core.track;

import app.media.core.session.EditSession;
import core.checks.ObjectChecks;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public abstract class TimelineItem  implements ClipNode{
    /**
     * Every type test in this class is made against this object, and getOfType hands it out cast.
     */
    public Object target;
    /**
     * Frames per second used in every seconds-to-frames conversion here.
     */
    public static final double FRAME_RATE = 25D;
    public engine editEngine;
    /**
     * Order matters: getClipNamed inserts by position, getClip reads by position, and findClip
     * returns the first match by name. Duplicate names are allowed.
     */
    public List<EffectConfig> effects = new ArrayList<>();

    public TimelineItem(engine editEngine, Object target) {
        this.target = target;
        this.editEngine = editEngine;

    }

    @Override
    public final String id() {
        if (target instanceof StickerObject) {
            return ((StickerObject) target).getId();
        } else if (target instanceof MediaData) {
            return ((MediaData) target).getId();
        } else if (target instanceof track) {
            return ((element) target).id();
        } else if (target instanceof multitrack) {
            return ((element) target).id();
        }

        return "";
    }

    @Override
    public final Size getSize() {
        int width = 0;
        int height = 0;
        if (target instanceof BaseSticker) {
            width = ((BaseSticker) target).width_original;
            height = ((BaseSticker) target).height_original;
        }else if(target instanceof MediaData){
            width = ((MediaData) target).frame_width;
            height =((MediaData) target).frame_height;
        }
        return new Size(width, height);
    }


    @Override
    public String getLabel() {
        String label = "";
        if(target instanceof StickerObject){
            label = ((BaseSticker) target).getPath();
        }else if(target instanceof MediaData){
            label =  ((MediaData) target).path;
        }
        return label;
    }

    @Override
    public int countAt(boolean time) {
        int result = 0;
        if (target instanceof BaseSticker) {
            BaseSticker data = (BaseSticker) target;
            result = EditSession.secondsToFrames((int) data.getPlayOffsetTime(), FRAME_RATE);
        } else if (target instanceof MediaData) {
            MediaData data = (MediaData) target;
            EditSession.prepareMedia(data);
            result = getOffsetInTrack(this, time);

        } else if (target instanceof BaseAudioBean) {
            BaseAudioBean data = (BaseAudioBean) target;
            int offset = (int) data.getPlayOffsetTime();
            result = EditSession.secondsToFrames(offset, FRAME_RATE);
        } else if (target instanceof track) {
            track data = (track) target;
            result = data.in();
        } else if (target instanceof multitrack) {
            multitrack data = (multitrack) target;
            result = data.in();
        }
        return result;
    }

    /**
     * 获取该item在引擎中对应的元素
     * @return
     */
    public element findElement() {
        String id = id();
        element e = ClipUtils.findElement(getEngine(), id);

        if (e == null) {
            ObjectChecks.checkNotNull(e, "没有上轨，逻辑错误");
        }
        return e;
    }

    @Override
    public int count() {
        ObjectChecks.check(false, "暂时没用实现");
        return 0;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    /**
     * Only a multitrack element yields a node; a track or any other element gives null.
     */
    @Override
    public ClipNode get(int index) {
        ObjectChecks.check(false, "暂时没用实现");
        element element = findElement();
        if (element == null) {
            return null;
        }
        MultiTrackNode clipNode = null;
        if (element.is_track()) {
            String id = element.id();
        }else if(element.is_multitrack()){
            multitrack multiTrack = multitrack.dyn_cast(element);
            clipNode = new MultiTrackNode(getEngine(), multiTrack);
        }
        return clipNode;
    }


    @Override
    public double getSpeed() {
        double speed = 1D;
        if (isSelected()) {
            if (target instanceof MediaData) {
                MediaData data = (MediaData) target;
                speed = data.dbSpeed;
            }
        }
        return speed;
    }

    /**
     * 帧率，视频素材按播放速度换算
     *
     * @return
     */
    @Override
    public double getScale() {
        double scale = FRAME_RATE;
        if (isSelected()) {
            if (target instanceof MediaData) {
                MediaData data = (MediaData) target;
                scale = EditSession.rateForSpeed(data.dbSpeed, FRAME_RATE);
            }
        }
        return scale;
    }

    /**
     * 轨道长度
     *
     * @return
     */
    @Override
    public final int length() {
        return getLevel() - (int) getWidth() + 1;
    }

    @Override
    public final int getDepth() {
        int endFrame = getEndFrame();
        return EditSession.scaleFrames(endFrame, getScale());
    }

    @Override
    public final int getEndFrame() {
        int end = 0;
        int version = (int) getVersion();
        int zOrder = getZOrder();
        end = zOrder - version + 1;
        return end;
    }


    /**
     * 轨道长度
     *
     * @return
     */
    @Override
    public final int getIndexInParent() {
        return EditSession.scaleFrames(length(), getScale());
    }


    @Override
    public boolean isActive() {
        return this instanceof MultiTrackNode;
    }

    @Override
    public final boolean isMuted() {
        return target instanceof BaseAudioBean;
    }

    @Override
    public boolean isEmpty() {
        ObjectChecks.check(false, "暂时没用实现");
        return true;
    }

    @Override
    public int getLevel() {
        return EditSession.rescaleFrames(getZOrder(), getScale(), FRAME_RATE);
    }


    @Override
    public int getWidth() {
        int width = 0;
        width = (int) getVersion();
        return EditSession.rescaleFrames(width, getScale(), FRAME_RATE);
    }

    @Override
    public int getHeight() {
        int height = getTrackIndex();
        return EditSession.scaleFrames(height, getScale());
    }



    @Override
    public int countBefore(boolean b) {
        int result = 0;
        result = length();
        if (b) {
            int[] dimensions = getDimensions();
            if (dimensions[0] >= 0) {
                result += dimensions[0];
            }
            if (dimensions[1] >= 0) {
                result += dimensions[1];
            }
        }
        return result;
    }

    @Override
    public int countFlagged(boolean b) {
        int result = 0;
        int before = countBefore(b);
        result = EditSession.scaleFrames(before, getScale());
        return result;
    }



    @Override
    public final boolean isSelected() {
        boolean isSelected = true;
        if (target instanceof MediaData) {
            MediaData data = (MediaData) target;
            isSelected = data.type == 0;
        }
        return isSelected;
    }

    @Override
    public final boolean isVisible() {
        boolean isVisible = false;
        if (target instanceof MediaData) {
            MediaData data = (MediaData) target;
            isVisible = data.type == 1;
        } else if (target instanceof PIPPICSticker
                || target instanceof SubtitleSticker
                || target instanceof ChartletSticker) {
            isVisible = true;
        }
        return isVisible;
    }

    @Override
    public final boolean isLinked() {
        return isSelected() || isVisible();
    }


    @Override
    public boolean isLooping() {
        return this instanceof TrackNode;
    }

    @Override
    public final boolean isReversed() {
        int[] dimensions = getDimensions();
        return dimensions[0] >= 0 || dimensions[1] >= 0;
    }


    /**
     * 起始帧
     * sticker:代表startTime
     *
     * @return
     */
    @Override
    public int getVersion() {
        int result = 0;
        if (target instanceof BaseSticker) {
            BaseSticker data = (BaseSticker) target;
            result = EditSession.secondsToFrames((int) data.getStartTime(), FRAME_RATE);
        } else if (target instanceof MediaData) {
            MediaData data = (MediaData) target;
            result = EditSession.secondsToFrames((int) data.beginCropTime, FRAME_RATE);
        } else if (target instanceof BaseAudioBean) {
            BaseAudioBean data = (BaseAudioBean) target;
            double duration = data.getStartTime();
            result = EditSession.secondsToFrames((int) duration, FRAME_RATE);
        } else if (target instanceof track) {
            clip clipNode = (clip) target;
            result = (int) clipNode.in();
        } else if (target instanceof multitrack) {
            clip clipNode = (clip) target;
            result = (int) clipNode.in();
        }
        return result;
    }

    /**
     * 结束帧
     * sticker:代表endTime
     *
     * @return
     */
    @Override
    public int getZOrder() {
        int index = 0;
        if (target instanceof BaseSticker) {
            BaseSticker data = (BaseSticker) target;
            index = EditSession.secondsToFrames((int) data.getEndTime(), FRAME_RATE);
        } else if (target instanceof MediaData) {
            MediaData data = (MediaData) target;
            index = EditSession.secondsToFrames((int) data.endCropTime, FRAME_RATE);
        } else if (target instanceof BaseAudioBean) {
            BaseAudioBean data = (BaseAudioBean) target;
            index = EditSession.secondsToFrames((int) data.getEndTime(), FRAME_RATE);
        } else if (target instanceof track) {
            track data = (track) target;
            index = (int) data.out();
        } else if (target instanceof multitrack) {
            multitrack data = (multitrack) target;
            index = (int) data.out();
        }
        return index;
    }

    @Override
    public List<EffectConfig> findAllNamed(String name) {
        int size = effects.size();
        List<EffectConfig> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            EffectConfig op = effects.get(i);
            String name1 = op.getName();
            if (name1.equals(name)) {
                list.add(op);
            }
        }
        return list;
    }

    @Override
    public EffectConfig getClipNamed(int index, String name) {
        EffectConfig op;
        op = new EffectConfig(name, this);
        effects.add(index, op);
        return op;
    }

    @Override
    public EffectConfig getChildNamed(String name) {
        return findClip(name);
    }

    /** The start frame, which getVersion computes. */
    @Override
    public int getStartFrame() {
        return getVersion();
    }

    /** Timeline items can't be locked in this editor, as they can't be hidden (isHidden). */
    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public EffectConfig findClip(String name) {
        EffectConfig op = null;
        int size = effects.size();
        for (int i = 0; i < size; i++) {
            op = effects.get(i);
            String name1 = op.getName();
            if (name1.equals(name)) {
                break;
            }
            op = null;
        }
        return op;
    }

    @Override
    public <T> T getOfType(Class<T> clazz) {
        if (clazz.isInstance(target)) {
            return (T) target;
        }
        return null;
    }

    @Override
    public int getEffectCount() {
        return effects.size();
    }

    @Override
    public ClipNode parent() {
        ClipNode clipHandler = null;
        ObjectChecks.check(false, "暂时没用实现");
        element element = findElement();
        if (element == null) {
            return null;
        }
        element parent = element.parent();
        if (parent.is_track()) {
            track parentTrack = track.dyn_cast(parent);
             clipHandler = new TrackNode(getEngine(), parentTrack);
        }else if(parent.is_multitrack()){
            multitrack multiTrack = multitrack.dyn_cast(parent);
             clipHandler = new MultiTrackNode(getEngine(), multiTrack);
        }
       return clipHandler;
    }


    public engine getEngine() {
        return editEngine;
    }

    @Override
    public int index() {
        ObjectChecks.check(false, "暂时没用实现");
        return -1;
    }

    /**
     * 素材帧数，图片类素材固定为15000
     *
     * @return
     */
    @Override
    public int getTrackIndex() {
        int result = 0;
        if (isVisible()) {
            result = 15000;
            return result;
        }
        if (target instanceof PIPVideoSticker) {
            PIPVideoSticker data = (PIPVideoSticker) target;
            int offset = getEndFrame();
            result = offset;
        } else if (target instanceof MediaData) {
            MediaData data = (MediaData) target;
            result = data.frames;
        } else if (target instanceof BaseAudioBean) {
            BaseAudioBean data = (BaseAudioBean) target;
            result = getEndFrame();
        } else if (target instanceof track) {
            element element = (element) target;
            result = element.length();
        } else if (target instanceof multitrack) {
            element element = (element) target;
            result = element.length();
        }
        return result;
    }

    @Override
    public int getLayer() {
        ObjectChecks.check(false, "暂时没用实现");
        return 0;
    }

    /**
     * 元素在轨道中的位置：前面各元素长度之和，可选减去转场重叠
     *
     * @return
     */
    public int getOffsetInTrack(ClipNode clipNode, boolean hasTransition) {
        element element = findElement();
        int result = -1;
        if (element == null || !element.valid() || !element.is_clip()) {
            return result;
        }
        element parent = element.parent();
        if (parent == null || !parent.is_track()) {
            return result;
        }
        int index = element.index();
        result = 0;
        for (int i = 0; i < index; i++) {
            element at = parent.at(i);
            result += at.length();
        }
        if (hasTransition) {
            clip clipNode1 = clip.dyn_cast(element);
            // Single-element arrays act as out parameters for transition_delta.
            int[] lSpan = {0};
            int[] rSpan = {0};
            clipNode1.transition_delta(lSpan, rSpan);
            result -= lSpan[0];
        }
        return result;
    }

    @Override
    public Object getSource() {
        return target;
    }

    @Override
    public EffectConfig addEffect(String name) {
        EffectConfig op = new EffectConfig(name, this);
        effects.add(op);
        return op;
    }

    @Override
    public boolean hasProperty(String name) {
        boolean result = false;
        int size = effects.size();
        for (int i = 0; i < size; i++) {
            EffectConfig op = effects.get(i);
            String name1 = op.getName();
            if (name1.equals(name)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public void removeProperty(String name) {
        int size = effects.size();
        for (int i = size - 1; i >= 0; i--) {
            EffectConfig op = effects.get(i);
            String name1 = op.getName();
            if (name1.equals(name)) {
                effects.remove(i);
            }
        }
    }

    @Override
    public EffectConfig getClip(int index) {
        if (index >= 0 && index < effects.size()) {
            return effects.get(index);
        }
        return null;
    }

    @Override
    public int compareDepth(ClipNode clipNode) {
        ObjectChecks.check(false, "暂时没用实现");
        return -1;
    }

    @Override
    public ClipNode root() {
        ObjectChecks.check(false, "暂时没用实现");
        ClipNode p = this;
        ClipNode clipNode = this;
        while (p != null) {
            clipNode = p;
            p = p.parent();
        }
        return clipNode;
    }

    /**
     * Fills the properties of the named effect with applyEffectAll, then adds the
     * properties stored for that effect on this item.
     */
    @Override
    public boolean loadProperties(String name, Properties properties) {
        EditSession.prepare();
        boolean applied = applyEffectAll(name, properties);
        if (applied && hasProperty(name)) {
            // Stored values are copied after applyEffectAll runs, so they overwrite any same-named
            // keys it wrote; nothing is merged when it returns false.
            properties.putAll(findClip(name).getProperties());
        }
        return applied;
    }

    public abstract boolean applyEffectAll(String name, Properties properties);

    @Override
    public Properties getPropertiesFor(String name) {
        EditSession.prepare();
        Properties propertiesHolder = new Properties();
        // If the clip has a user-defined property matching the effect name
        boolean success = false;
        if (hasProperty(name)) {
            Properties properties = this.findClip(name).getProperties();
            propertiesHolder.putAll(properties);
            success = true;
        }
        boolean returnVal = applyEffectProperties(name, propertiesHolder);
        onEffectApplied(name, propertiesHolder);
        // If that failed...
        if (!success && !returnVal) {
            // Return null to indicate failure.
            propertiesHolder = null;
        }
        return propertiesHolder;
    }

    /**
     * Fills effectPropToDisplay for the named effect.
     *
     * @param effectName     The name that was passed to {@link #getPropertiesFor(String)}
     * @param effectPropToDisplay The props Properties that will be returned to the caller
     * @return true if the effect applies to this item
     */
    public abstract boolean applyEffectProperties(String effectName, Properties effectPropToDisplay);

    public boolean onEffectApplied(String effectName,Properties effectPropToDisplay)
    {
        return true;
    }
}
