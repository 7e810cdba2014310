/*
 * Collects small carrier classes whose public fields hold values passed between parts of the
 * editor. None holds logic beyond field access, except VideoClipLossEvent, whose constructor
 * writes a debug log. Most are built with no arguments and filled field by field, so a field the
 * sender skips keeps its initialiser or the Java default of 0, false or null; a few take their
 * values in a constructor. Classes with no fields carry meaning by their type alone. Stickers,
 * subtitles, bitmaps and media beans travel by reference. The static flags hold one value per
 * process, not per event.
 */
package com.media.editor.eventbus;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;

import com.media.editor.material.BaseAudioBean;
import com.media.editor.material.audio.record.RecordBean;
import com.media.editor.material.bean.MaterialCompoundStatus;
import com.media.editor.material.bean.MaterialTypeEnum;
import com.media.editor.material.bean.PIPMaterialBean;
import com.media.editor.material.bean.StickerBean;
import com.media.editor.material.bean.SubtitleBean;
import com.media.editor.material.bean.VideoFromTypeEnum;
import com.media.editor.scan.MediaBean;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.video.GestureDetector;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.EffectSticker;
import com.media.editor.video.data.SubtitleSticker;
import com.qihoo.vue.configs.QhEffectFilter;

import common.log.Logger2;

import java.util.HashMap;
import java.util.List;

/**
 * 事件总线定义
 *
 */

public class EventbusEvents extends core.common.BaseHelper {

    /**
     * A static field, so one value is shared by every user of this class in the process.
     */
    public static boolean enabled;

    public static class FinishEvent {

    }

    public static class PauseEvent {

    }

    public static class ResumeEvent {

    }

    public static class IndexEvent {

        /**
         * Starts at -1, so a receiver can tell an index that was never set from index 0.
         */
        public int index = -1;

    }

    public static class ApplyEvent {

    }

    public static class OffsetEvent {

        public int offset;

    }

    public static class SpeedIndexEvent {

        public int index;

    }

    public static class RangeEvent {

        /**
         * Nothing checks that start comes before end; a receiver gets whatever order the sender
         * stored.
         */
        public int start;

        public int end;

    }

    public static class SizeEvent {

        /**
         * Zero unless assigned; nothing keeps either size positive.
         */
        public int width;

        public int height;

    }

    public static class BackEvent {

    }

    public static class RectStickerEvent {

    }

    public static class EditEvent {

        public boolean flag = false;

    }

    public static class LevelEvent {

        public int level;

    }

    public static class MuteEvent {

    }

    public static class ExitEvent {

    }

    public static class ProgressEvent {

        public int progress;

    }

    public static class SpeedEvent {

        public float ratio;

    }

    public static class VolumeEvent {

    }

    public static class FrameEvent {

        public int index;

        /**
         * The same bitmap object the sender holds, not a copy, so recycling it on either side
         * affects the other; null unless set.
         */
        public Bitmap bitmap;

        public int width;

        public int height;

        public boolean flag = false;

    }

    public static class FlagEvent {

        public boolean flag;

    }

    public static class LockStateEvent {

        public boolean flag;

        /**
         * The flag is passed in at construction, unlike most classes here, though the field stays
         * public and writable afterwards.
         */
        public LockStateEvent(boolean flag) {
            this.flag = flag;
        }

    }

    public static class MediaEvent {

        public MediaBean media;

    }

    public static class BooleanEvent {

        public boolean flag;

        public BooleanEvent(boolean flag) {
            this.flag = flag;
        }

    }

    public static class EnableEvent {

        public boolean enabled;

    }

    public static class StickerStatusEvent {

        /**
         * The empty constructor leaves status, sticker and label null until the setters or the
         * fields are used.
         */
        public MaterialCompoundStatus status;

        public BaseSticker sticker;

        public String label;

        /**
         * Starts at -1 and, unlike the other fields, has no getter or setter.
         */
        public int index = -1;

        public StickerStatusEvent() {
        }

        /**
         * The getters and setters read and write the same public fields, so either path gives the
         * same value.
         */
        public MaterialCompoundStatus getStatus() {
            return status;
        }

        public void setStatus(MaterialCompoundStatus status) {
            this.status = status;
        }

        public BaseSticker getSticker() {
            return sticker;
        }

        public void setSticker(BaseSticker sticker) {
            this.sticker = sticker;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

    }

    /**
     * The same fields and accessors as StickerStatusEvent, without its index.
     */
    public static class StickerRefEvent {

        public MaterialCompoundStatus status;

        public BaseSticker sticker;

        public String label;

        public StickerRefEvent() {
        }

        public MaterialCompoundStatus getStatus() {
            return status;
        }

        public void setStatus(MaterialCompoundStatus status) {
            this.status = status;
        }

        public BaseSticker getSticker() {
            return sticker;
        }

        public void setSticker(BaseSticker sticker) {
            this.sticker = sticker;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

    }

    public static class StickerInfoEvent {

        /**
         * Either or both of sticker and pip may be set; nothing here requires one of them.
         */
        public StickerBean sticker;

        public PIPMaterialBean pip;

        public int index;

        public String path;

        public int width;

        public int height;

        public String name;

        /**
         * Starts at 1 rather than the 0 default of the other numeric fields.
         */
        public float scale = 1;

        public StickerInfoEvent() {
        }

        /**
         * Only sticker and pip have accessors; the other fields are read directly.
         */
        public StickerBean getSticker() {
            return sticker;
        }

        public void setSticker(StickerBean sticker) {
            this.sticker = sticker;
        }

        public PIPMaterialBean getPip() {
            return pip;
        }

        public void setPip(PIPMaterialBean pip) {
            this.pip = pip;
        }

    }

    public static class CopyEvent {

    }

    public static class SplitEvent {

    }
    public static class RectEvent {

        public RectF rect;

        public RectEvent(RectF rect) {
            // RectF is mutable and is stored by reference, so a receiver that changes it also
            // changes the sender's rectangle.
            this.rect = rect;
        }

    }
    public static class SubtitleStatusEvent {

        /**
         * Of these fields only subtitle has a getter and setter; the rest are read as public
         * fields.
         */
        public int index;

        public SubtitleBean subtitle;

        public String text;

        public int width;

        public int height;

        public SubtitleStatusEvent() {
        }

        public SubtitleBean getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(SubtitleBean subtitle) {
            this.subtitle = subtitle;
        }

    }

    public static class SubtitleStickerEvent {

        public SubtitleSticker subtitleSticker;

    }

    public static class SubtitleListEvent {

        public SubtitleBean subtitle;

        /**
         * The sender's list object itself; null unless assigned, and changes made after posting
         * are visible to the receiver.
         */
        public List<Integer> indexes;

        public SubtitleListEvent() {
        }

    }

    public static class IndexMapEvent {

        /**
         * The sender's map object itself, so later changes by either side show on both; null
         * unless assigned.
         */
        public HashMap<Integer, Integer> indexMap;

        public int count;

        public IndexMapEvent() {
        }

    }

    public static class TrackEvent {

        /**
         * Nothing here checks that index is below count.
         */
        public int count;

        public int index;

        public String name;

        public boolean enabled;

    }

    public static class LoadEvent {

        public boolean loaded;

    }

    public static class StateEvent {

        public int start;

        public int end;

        public boolean flag;

    }

    public static class TrackIndexEvent {

        public int index;

    }

    public static class TimeEvent {

        public long time;

    }

    public static class RepeatEvent {

    }

    public static class SaveEvent {

    }

    public static class LayerEvent {

        public int layer;

    }

    public static class HideEvent {

        public boolean hidden;

    }

    public static class ExportEvent {

    }

    public static class IndexFlagEvent {

        public int index;

        public boolean flag;

    }

    public static class MediaInfoEvent {

        public MediaBean media;

        public String path;

        public int width;

        public int height;

        public boolean flag;

        /** 1 = picked, 2 = unpicked. */
        public int action;

        /** Shown when flag is false (the pick was refused). */
        public String message;

    }

    public static class TextStateEvent {

        public String text;

        public boolean flag;

    }

    public static class TitleStateEvent {

        public String text;

        public boolean flag;

    }

    public static class ColorEvent {

        public int color;

    }

    public static class ClipEvent {

    }

    public static class DeleteEvent {

    }

    public static class LockEvent {

    }

    public static class RotateEvent {

    }

    public static class FilterEvent {

    }

    public static class NameEvent {

        public String name;

        public int position;

    }

    public static class ZoomEvent {

    }

    public static class ScaleEvent {

        public float scale;

    }

    public static class SaveStateEvent {

    }

    public static class PositionEvent {
        /**
         * A constant for senders to use; position itself starts at 0 and is not set from it here.
         */
        public final static int DEFAULT_VALUE = 1;

        public int position;

    }

    public static class SeekEvent {

    }

    public static class TrimEvent {

    }

    public static class StopEvent {

    }

    public static class AudioEvent {

        public BaseAudioBean.AudioBean audio;

    }

    public static class RecordEvent {

        public RecordBean record;

    }

    public static class ProjectInfoEvent {

        public VideoFromTypeEnum source;

        public String path;

        public String title;

        public String coverPath;

        public String courseVideoId;

        public String fromSource;

        public String extra;

        /**
         * Extra key-value pairs alongside the single extra string; null unless assigned.
         */
        public HashMap<String, String> extras;

        /**
         * These boolean options all start false, so a sender sets only the ones it needs to be
         * true.
         */
        public boolean uploadMode;

        public String tags;

        public boolean shareToDouyin;

        public boolean shareToBilibili;

        public String templateId;

        public boolean uploadCourse;

    }

    public static class ViewEvent {

        public View view;

        public int type;

    }

    public static class RedoEvent {

    }

    public static class UndoEvent {

    }

    public static class RefreshEvent {

    }

    public static class ReloadEvent {

    }

    public static class StickerEvent {

        public BaseSticker sticker;

    }

    public static class StickerChangeEvent {

        public BaseSticker sticker;

    }

    public static class StickerSelectEvent {

        public EffectSticker sticker;

        public boolean enabled;

        /**
         * The state argument is stored as enabled.
         */
        public StickerSelectEvent(EffectSticker sticker, boolean state) {
            this.sticker = sticker;
            this.enabled = state;
        }

    }

    public static class StickerSetEvent {
        public BaseSticker sticker;

        /**
         * The no-argument form leaves sticker null.
         */
        public StickerSetEvent() {
        }

        public StickerSetEvent(BaseSticker sticker) {
            this.sticker = sticker;
        }
    }



    public static class MediaSelectEvent {

        /**
         * Several of these fields can be set at once; nothing here makes them exclusive.
         */
        public QhEffectFilter effectFilter;

        public EffectSticker sticker;

        public MediaData mediaData;

        public long timestamp;

        public boolean selected;

    }

    public static class OptionClickEvent {

        public int type;

    }

    public static class MaterialTextEvent {

        public MediaBean media;

        public String text;

    }

    public static class PathEvent {

        public String path;

    }

    public static class MessageEvent {

        public String message;

    }

    public static class TextEvent {

        public String text;

        public TextEvent(String text) {
            this.text = text;
        }

    }

    public static class ShareEvent {

    }

    public static class SaveAsEvent {

    }

    public static class HomeEvent {

    }

    public static class CancelEvent {

    }

    public static class ConfirmEvent {

    }

    public static class EditFabCloseEvent {

    }

    public static class EditPlayPauseEvent {

    }

    public static class TagEvent {

        public String tag;

        /**
         * Starts true, while the other boolean fields in this file start false.
         */
        public boolean enabled = true;

    }

    public static class PositionChangeEvent {

        public int position;

        public boolean changed;

    }

    public static class ShowEvent {

        public boolean shown;

    }

    public static class SelectEvent {

        public boolean selected;

    }

    public static class VideoClipLossEvent {
        public int duration = 0;
        public int index;
        public String source;
        public String path;
        public boolean loss;
        public String name;

        /**
         * Every construction writes a debug log line under the dev02 tag.
         */
        public VideoClipLossEvent() {
            Logger2.d("dev02", "EventbusEvents-VideoClipLoss-constructor->");
        }
    }

    public static class VisibilityEvent {

        public boolean visible;

    }

    public static class StickerSelectByTimeEvent {

        public boolean outTrigger;

    }

    public static class SwitchEvent {

    }

    public static class ScrollEvent {

    }

    public static class MaterialStatusEvent {

        public MaterialCompoundStatus status;

        public MaterialTypeEnum type;

    }

    public static class ValueEvent {

        public int value;

    }

    public static class TextStyleEvent {

        public String text;

        public String fontPath;

        public String fontName;

        public String colorHex;

        public boolean bold = false;

        public boolean italic = false;

        public boolean underline = false;

        public boolean strike = false;

        /**
         * These four floats start at -1F, so a value that was never assigned differs from an
         * explicit 0.
         */
        public float spacing = -1F;

        public float shadow = -1F;

        public float stroke = -1F;

        public float outline = -1F;

        public String tag;

        public SubtitleSticker subtitle;

    }

    public static class StickerTypeEvent {

        public MaterialTypeEnum type;

        public BaseSticker sticker;

    }

    public static class EpisodeEvent {

        public int episode;

    }

    public static class ControlEvent {

        public GestureDetector.ControlView control;

        public int action;

        public int x;

        public int y;

        public MaterialTypeEnum type;

    }

    public static class ShowControlEvent {

    }

    public static class ThumbnailEvent {

        public int index;

        public int width;

        public int height;

        /**
         * Shared with the sender as in FrameEvent; null unless set.
         */
        public Bitmap bitmap;

    }
    public static class ShowStateEvent {

        public boolean flag;

        public ShowStateEvent(boolean flag) {
            this.flag = flag;
        }

    }

    public static class NetStatusEvent {
        /**
         * The status is required at construction, but a null argument is stored as is.
         */
        public NetStatusEvent(enumNetStatus status) {
            this.status = status;
        }

        public enumNetStatus status;

    }

    /**
     * The values a NetStatusEvent carries, in ordinal order ens_No, ens_Wifi, ens_Data.
     */
    public enum enumNetStatus {
        ens_No,
        ens_Wifi,
        ens_Data
    }

    public static class MyWatchHistoryEvent {
        public enum State {
            CLEAR,
            ADD,
        }

        /**
         * Null until assigned.
         */
        public State state;
    }

    /** Set once the picked files have been applied to a project (false: nothing was lost). */
    public static boolean isLoss;
    /** Set when the editor has to reload its clips on the next resume. */
    public static boolean needRefresh;

    /** A folder was tapped in the media picker: its path and first media. */
    public static class MediaTextEvent {
        public String text;
        public MediaBean media;
    }

    /** The media picker switched between its tabs. */
    public static class AlbumChangeEvent {
        public int tabType;
    }

    /** Open the media picker from the drafts page. */
    public static class AlphaEvent {
    }

    public static class IgnoredEvent {
    }

    /** The export page was shown or hidden. */
    public static class ViewStatusEvent {
        public boolean hidden;
    }

    public static class CopyFinishEvent {
    }

    public static class PublishDoneEvent {
    }

    /** Play the exported template again. */
    public static class ReplayEvent {
    }

    /** A draft (by its path) is to be deleted. */
    public static class TitleEvent {
        public String title;
    }

    public static class TransitionClickEvent {
    }

    public static class ClipDragStartEvent {
    }

    public static class EmptyEvent {
    }

    public static class ExitEditEvent {
    }

    /** A recorded video was applied without resetting the engine. */
    public static class RecordVideoEvent {
    }

    /** The picked files have been loaded into the project. */
    public static class FilesLoadedEvent {
        /**
         * Starts false unless the sender sets it.
         */
        public boolean loss;
    }
}
