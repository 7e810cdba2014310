/*
 * An abstract sticker base carries audio-binding state: a binding flag, a binding id, ten long
 * offsets each named for a start or end point and a reference, and a video-binding flag.
 * buildJSON_do and parseJSON_do write and read all thirteen fields under keys identical to the
 * field names. deepCopyTo_do copies the same thirteen onto another instance. Subclasses call these
 * helpers to merge the binding data with their own, so a new binding field must be added to all
 * three methods to survive saving and cloning.
 */
package com.media.editor.video.data;

import common.log.Logger2;
import app.network2.NetworkStub;

import org.json.JSONObject;

public abstract class BothAudioSticker extends NetworkStub implements StickerObject{
    /**
     * 是否和MD1 音频绑定
     */
    public boolean isBinding = true;
    /**
     * 绑定音频id
     */
    public String bindingId = "";

    /**
     * MD1起始点到轴的偏移值
     */
    public long binding_md_startTime_to_axis = 0;

    /**
     * MD1起始点到MD混合后起始点的偏移值
     */
    public long binding_md_startTime_to_md = 0;

    /**
     * MD1结束到到轴的偏移值
     */
    public long binding_md_endTime_to_axis = 0;

    /**
     * MD1结束到MD混合后起始点的偏移值
     */
    public long binding_md_endTime_to_md = 0;


    /**
     * 自身起始点到MD混合后起始点的偏移值
     */
    public long binding_self_startTime_to_md = 0;

    /**
     * 自身起始点到自身素材音频起始点的偏移值
     */
    public long binding_self_startTime_to_self = 0;

    /**
     * 自身结束到MD混合后起始点的偏移值
     */
    public long binding_self_endTime_to_md = 0;

    /**
     * 自身结束到自身素材音频起始点的偏移值
     */
    public long binding_self_endTime_to_self = 0;

    /**
     * 自身起始点到轴的偏移值
     */
    public long binding_self_startTime_to_axis = 0;

    /**
     * 自身结束到轴的偏移值
     */
    public long binding_self_endTime_to_axis = 0;

    /**
     * Defaults to false both here and in parseJSON_do, while isBinding defaults to true in both
     * places. These pairs must stay in step so a freshly built sticker matches one parsed from
     * JSON that lacks the keys.
     */
    public boolean bindingVideo = false;

    /**
     * Plain accessors over public fields; since the fields are public, code can also read and
     * write them directly without going through these methods.
     */
    public long getBinding_md_endTime_to_axis() {
        return binding_md_endTime_to_axis;
    }

    public long getBinding_md_endTime_to_md() {
        return binding_md_endTime_to_md;
    }

    public long getBinding_md_startTime_to_axis() {
        return binding_md_startTime_to_axis;
    }

    public long getBinding_md_startTime_to_md() {
        return binding_md_startTime_to_md;
    }

    public long getBinding_self_endTime_to_axis() {
        return binding_self_endTime_to_axis;
    }

    public long getBinding_self_endTime_to_md() {
        return binding_self_endTime_to_md;
    }

    public long getBinding_self_endTime_to_self() {
        return binding_self_endTime_to_self;
    }

    public long getBinding_self_startTime_to_axis() {
        return binding_self_startTime_to_axis;
    }

    public long getBinding_self_startTime_to_md() {
        return binding_self_startTime_to_md;
    }

    public long getBinding_self_startTime_to_self() {
        return binding_self_startTime_to_self;
    }

    public boolean isBindingVideo() {
        return bindingVideo;
    }

    public void setBinding_md_endTime_to_axis(long binding_md_endTime_to_axis) {
        this.binding_md_endTime_to_axis = binding_md_endTime_to_axis;
    }

    public void setBinding_md_endTime_to_md(long binding_md_endTime_to_md) {
        this.binding_md_endTime_to_md = binding_md_endTime_to_md;
    }

    public void setBinding_md_startTime_to_axis(long binding_md_startTime_to_axis) {
        this.binding_md_startTime_to_axis = binding_md_startTime_to_axis;
    }

    public void setBinding_md_startTime_to_md(long binding_md_startTime_to_md) {
        this.binding_md_startTime_to_md = binding_md_startTime_to_md;
    }

    public void setBinding_self_endTime_to_axis(long binding_self_endTime_to_axis) {
        this.binding_self_endTime_to_axis = binding_self_endTime_to_axis;
    }

    public void setBinding_self_endTime_to_md(long binding_self_endTime_to_md) {
        this.binding_self_endTime_to_md = binding_self_endTime_to_md;
    }

    public void setBinding_self_endTime_to_self(long binding_self_endTime_to_self) {
        this.binding_self_endTime_to_self = binding_self_endTime_to_self;
    }

    public void setBinding_self_startTime_to_axis(long binding_self_startTime_to_axis) {
        this.binding_self_startTime_to_axis = binding_self_startTime_to_axis;
    }

    public void setBinding_self_startTime_to_md(long binding_self_startTime_to_md) {
        this.binding_self_startTime_to_md = binding_self_startTime_to_md;
    }

    public void setBinding_self_startTime_to_self(long binding_self_startTime_to_self) {
        this.binding_self_startTime_to_self = binding_self_startTime_to_self;
    }

    public void setBindingVideo(boolean bindingVideo) {
        this.bindingVideo = bindingVideo;
    }

    /**
     * Adds the binding keys to a JSON object the caller owns, so they sit beside the subclass's
     * own keys. Longs go in as JSON numbers and flags as JSON booleans. Any exception is logged
     * and swallowed, so keys put before the failure stay in the object and the caller gets no
     * signal.
     */
    public void buildJSON_do(JSONObject json){
        try {
            json.put("isBinding", isBinding);
            // With org.json, putting a null value removes the key instead of storing null. A null
            // bindingId therefore leaves "bindingId" absent, and parseJSON_do reads it back as "".
            json.put("bindingId", bindingId);

            json.put("binding_md_startTime_to_axis", binding_md_startTime_to_axis);
            json.put("binding_md_startTime_to_md", binding_md_startTime_to_md);
            json.put("binding_md_endTime_to_axis", binding_md_endTime_to_axis);
            json.put("binding_md_endTime_to_md", binding_md_endTime_to_md);

            json.put("binding_self_startTime_to_md", binding_self_startTime_to_md);
            json.put("binding_self_startTime_to_self", binding_self_startTime_to_self);
            json.put("binding_self_endTime_to_md", binding_self_endTime_to_md);
            json.put("binding_self_endTime_to_self", binding_self_endTime_to_self);

            json.put("binding_self_startTime_to_axis", binding_self_startTime_to_axis);
            json.put("binding_self_endTime_to_axis", binding_self_endTime_to_axis);
            // Key strings here must match the ones read in parseJSON_do exactly, or the value
            // silently falls back to its default on load.
            json.put("bindingVideo", bindingVideo);

        } catch (Exception e) {
            Logger2.error("dbg02", "191119q-BothAudioSticker-buildJSON_do-Exception->" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Each key falls back to the same default the field is declared with. For example,
     * {"bindingId":"a1"} yields isBinding true, all ten offsets 0 and bindingVideo false.
     */
    public void parseJSON_do(JSONObject json) {
        try {
            isBinding = json.optBoolean("isBinding", true);
            bindingId = json.optString("bindingId", "");

            // Through optLong, a missing or non-numeric value gives the fallback 0 instead of
            // throwing.
            binding_md_startTime_to_axis = json.optLong("binding_md_startTime_to_axis", 0);
            binding_md_startTime_to_md = json.optLong("binding_md_startTime_to_md", 0);
            binding_md_endTime_to_axis = json.optLong("binding_md_endTime_to_axis", 0);
            binding_md_endTime_to_md = json.optLong("binding_md_endTime_to_md", 0);

            binding_self_startTime_to_md = json.optLong("binding_self_startTime_to_md", 0);
            binding_self_startTime_to_self = json.optLong("binding_self_startTime_to_self", 0);
            binding_self_endTime_to_md = json.optLong("binding_self_endTime_to_md", 0);
            binding_self_endTime_to_self = json.optLong("binding_self_endTime_to_self", 0);

            binding_self_startTime_to_axis = json.optLong("binding_self_startTime_to_axis", 0);
            binding_self_endTime_to_axis = json.optLong("binding_self_endTime_to_axis", 0);

            bindingVideo = json.optBoolean("bindingVideo", false);

        } catch (Exception e) {
            Logger2.error("dbg02", "191119q-BothAudioSticker-parseJSON_do-Exception->" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Overwrites every binding field on the target, bindingId included. The String is assigned by
     * reference, and since String is immutable, a later change on either sticker replaces its own
     * copy without touching the other.
     */
    public void deepCopyTo_do(BothAudioSticker sticker, boolean sameid){
        sticker.isBinding = isBinding;
        sticker.bindingId = bindingId;

        sticker.binding_md_startTime_to_axis = binding_md_startTime_to_axis;
        sticker.binding_md_startTime_to_md = binding_md_startTime_to_md;
        sticker.binding_md_endTime_to_axis = binding_md_endTime_to_axis;
        sticker.binding_md_endTime_to_md = binding_md_endTime_to_md;

        sticker.binding_self_startTime_to_md = binding_self_startTime_to_md;
        sticker.binding_self_startTime_to_self = binding_self_startTime_to_self;
        sticker.binding_self_endTime_to_md = binding_self_endTime_to_md;
        sticker.binding_self_endTime_to_self = binding_self_endTime_to_self;

        sticker.binding_self_startTime_to_axis = binding_self_startTime_to_axis;
        sticker.binding_self_endTime_to_axis = binding_self_endTime_to_axis;

        sticker.bindingVideo = bindingVideo;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public void setStartTime(long lStartTime) {

    }

    @Override
    public void setEndTime(long lEndTime) {

    }

    @Override
    public long getEndTime() {
        return 0;
    }

    @Override
    public long getStartTime() {
        return 0;
    }

    @Override
    public String getBindingId() {
        return this.bindingId;
    }

    /**
     * Writes the same public field that buildJSON_do stores under "bindingId" and deepCopyTo_do
     * copies.
     */
    @Override
    public void setBindingId(String bindingId) {
        this.bindingId = bindingId;
        Logger2.error("dbg02", "191119q-BothAudioSticker-setBindingId-bindingId->" + bindingId);
    }

    public long getPlayOffsetTime() {
        return 0;
    }
}
