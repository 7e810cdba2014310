package app.music.frameslide;

import android.content.Context;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;

import app.fragment.ClipInfo;
import app.fragment.ClipRange;

import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.data.StickerObject;
import com.qihoo.vue.internal.controller.ClipTimeData;

import lib.media.core.slide.frame.FrameItem;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * The model behind the timeline strips: the clips laid end to end, the zoom that maps
 * milliseconds to pixels, the scroll position (the playhead sits at the centre of the viewport,
 * so scroll position x shows time pixelToTime(x)), the selected clip and the trim in progress.
 * Rects it hands out are in the strip's content coordinates, which start with getDrawStart()'s
 * padding (half a viewport; a fifth in ClipSlide and StickerSlide); ClipRange left/right are the
 * same edges without that padding, that is the scroll position at which the edge sits under the
 * playhead.
 *
 * timeToPixel and pixelToTime are the one conversion; the other names the strips call are kept
 * as one-line delegates.
 */
public class DataController {
    /** Milliseconds one frame cell stands for before any fit or zoom. */
    public static long timeStep = 1000L;
    /** Shortest clip a trim may leave, in ms (one frame at 25 fps). */
    public static final long MIN_CLIP_DURATION = 40L;

    public Context context;
    public TreeMap<Integer, ClipInfo> clipList = new TreeMap<Integer, ClipInfo>();
    public TreeMap<Integer, ClipRange> clipRanges = new TreeMap<Integer, ClipRange>();
    public Map<Integer, StickerObject> stickerMap;
    /** The viewport's width in pixels (ClipSlide and StickerSlide read it as contentWidth). */
    public int contentWidth;
    public long totalDuration;
    public long maxDuration;
    public int frameWidth;
    public int scrollPosition;
    public int selectedIndex = -1;
    /** Pixels the dragged trim edge has moved past its start. */
    public int trimDelta;
    public long mediaDuration;
    public boolean editable = true;
    public boolean locked;
    public boolean needRefresh;
    /** One zoom object under the three names the strips use. */
    public TimeScale playback;
    public TimeScale playbackController;
    public TimeScale scale;

    public DataController(Context context) {
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        frameWidth = (int) (60.0f * metrics.density);
        contentWidth = metrics.widthPixels;
        playback = playbackController = scale = new TimeScale(frameWidth);
    }

    public void init() {
        selectedIndex = -1;
        trimDelta = 0;
        scrollPosition = 0;
    }

    public void initialize() {
        init();
    }

    public void prepare() {
        init();
    }

    // ---- the conversion ----

    public long timeToPixel(long time) {
        return Math.round(time * (double) scale.getPixelsPerMs());
    }

    public long pixelToTime(int pixel) {
        return Math.round(pixel / (double) scale.getPixelsPerMs());
    }

    public long timeToX(long time) {
        return timeToPixel(time);
    }

    public long timeToWidth(long time) {
        return timeToPixel(time);
    }

    public long timeToLength(long time) {
        return timeToPixel(time);
    }

    public long timeToPx(long time) {
        return timeToPixel(time);
    }

    public long timeToPixels(long time) {
        return timeToPixel(time);
    }

    public long toPixels(long time) {
        return timeToPixel(time);
    }

    public long scaleToPixels(long time) {
        return timeToPixel(time);
    }

    public long timeToPosition(long time) {
        return timeToPixel(time);
    }

    public long durationToWidth(long time) {
        return timeToPixel(time);
    }

    public long timeToScrollX(long time) {
        return timeToPixel(time);
    }

    public long getPositionAtTime(long time) {
        return timeToPixel(time);
    }

    public long getScrollPosition(long time) {
        return timeToPixel(time);
    }

    public long measure(long duration) {
        return timeToPixel(duration);
    }

    public long toPixelWidth(long time) {
        return timeToPixel(time);
    }

    public long pixelsToTime(int pixel) {
        return pixelToTime(pixel);
    }

    public long positionToTime(int pixel) {
        return pixelToTime(pixel);
    }

    public long xToTime(int pixel) {
        return pixelToTime(pixel);
    }

    public long pixelDeltaToTime(int pixel) {
        return pixelToTime(pixel);
    }

    public long getTimeAtPosition(int pixel) {
        return pixelToTime(pixel);
    }

    // ---- sizes ----

    public void setFrameWidth(int width) {
        if (width > 0) {
            frameWidth = width;
            scale.setFrameHeight(width);
        }
    }

    public void setFrameSize(int width) {
        setFrameWidth(width);
    }

    public void setFrameHeight(int width) {
        setFrameWidth(width);
    }

    public void setViewportWidth(int width) {
        if (width > 0) {
            contentWidth = width;
        }
    }

    public void setViewWidth(int width) {
        setViewportWidth(width);
    }

    public void setScreenWidth(int width) {
        setViewportWidth(width);
    }

    public void setDisplayWidth(int width) {
        setViewportWidth(width);
    }

    public int getDisplayWidth() {
        return contentWidth;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getDefaultViewportWidth() {
        return getScreenWidth();
    }

    public int getDefaultFrameWidth() {
        return getScreenWidth();
    }

    /** Left padding of the strip content: getPageCount, which ClipSlide and StickerSlide override. */
    public int getDrawStart() {
        return getPageCount();
    }

    public int getStartTime() {
        return getDrawStart();
    }

    public int getVisibleCount() {
        return contentWidth;
    }

    public long getVisibleDuration() {
        return pixelToTime(contentWidth);
    }

    public long getViewportStart() {
        return getTotalDuration();
    }

    // ---- durations and lengths ----

    public long getClipDuration(ClipInfo clip) {
        if (clip == null) {
            return 0;
        }
        // The selected clip shows its edited range while a trim is open on it.
        if (clip.editEnd > clip.editStart && clip.index == selectedIndex) {
            return clip.editEnd - clip.editStart;
        }
        return Math.max(0, clip.endTime - clip.startTime);
    }

    public long getTotalDuration() {
        long total = 0;
        for (ClipInfo clip : clipList.values()) {
            total += getClipDuration(clip);
        }
        totalDuration = total;
        return total;
    }

    public long getTotalDuration(boolean unused) {
        return getTotalDuration();
    }

    public long getDuration() {
        return getTotalDuration();
    }

    public long getTotalTime() {
        return getTotalDuration();
    }

    public long getTimelineDuration() {
        return getTotalDuration();
    }

    public long getMaxScroll() {
        return getTotalDuration();
    }

    /** Latest start a sticker may take: one frame before the end of the clips. */
    public long getMaxStartTime() {
        return Math.max(0, getTotalDuration() - MIN_CLIP_DURATION);
    }

    public long getMaxDuration() {
        return getTotalDuration();
    }

    public long updateMaxDuration() {
        maxDuration = getMaxDuration();
        return maxDuration;
    }

    /** Half a viewport, so time 0 can sit under the playhead. */
    public int getPageCount() {
        return contentWidth / 2;
    }

    /** Width the strips are made wider than the viewport by: the clips' length in pixels. */
    public long getContentWidth() {
        return timeToPixel(getTotalDuration());
    }

    public long computeTimelineLength(boolean unused) {
        return getContentWidth();
    }

    public long getContentLength() {
        return getContentWidth();
    }

    public long getTimelineLength() {
        return getContentWidth();
    }

    public long getTotalWidth() {
        return getContentWidth();
    }

    public long getTotalLength() {
        return getContentWidth();
    }

    public long getTotalPixels() {
        return getContentWidth();
    }

    public long getSlideWidth(boolean unused) {
        return getContentWidth();
    }

    public int getZoomLevel() {
        return Math.round(scale.getZoom() * 100);
    }

    /** Lays the clips out again after a pinch changed the zoom. */
    public void commitZoom(boolean unused) {
        layout();
    }

    // ---- clips ----

    public void setClips(View view, TreeMap<Integer, ClipInfo> clips, boolean invalidate) {
        clipList = clips != null ? clips : new TreeMap<Integer, ClipInfo>();
        layout();
        if (invalidate && view != null) {
            view.invalidate();
        }
    }

    public void attachFrames(View view, TreeMap<Integer, ClipInfo> clips, boolean invalidate) {
        setClips(view, clips, invalidate);
    }

    /** Recomputes each clip's edges and thumbnail cells from the durations and the zoom. */
    public void layout() {
        TreeMap<Integer, ClipRange> ranges = new TreeMap<Integer, ClipRange>();
        long start = 0;
        for (Map.Entry<Integer, ClipInfo> entry : clipList.entrySet()) {
            long duration = getClipDuration(entry.getValue());
            ClipRange range = new ClipRange();
            range.index = range.clipIndex = entry.getKey();
            range.left = (int) timeToPixel(start);
            range.right = (int) timeToPixel(start + duration);
            int cells = Math.max(1, (range.right - range.left + frameWidth - 1) / Math.max(1, frameWidth));
            range.frames = new ArrayList<FrameItem>();
            for (int i = 0; i < cells; i++) {
                range.frames.add(new FrameItem(range.clipIndex));
            }
            ranges.put(range.clipIndex, range);
            start += duration;
        }
        clipRanges = ranges;
        getContentWidth();
    }

    public TreeMap<Integer, ClipInfo> getClipMap() {
        return clipList;
    }

    public TreeMap<Integer, ClipInfo> getClips() {
        return clipList;
    }

    public TreeMap<Integer, ClipInfo> getClipInfos() {
        return clipList;
    }

    public TreeMap<Integer, ClipRange> getClipRanges() {
        return clipRanges;
    }

    public TreeMap<Integer, ClipRange> getFrameRanges() {
        return clipRanges;
    }

    public TreeMap<Integer, ClipRange> getSlideList() {
        return clipRanges;
    }

    public ClipInfo getClip(int index) {
        return clipList.get(index);
    }

    public ClipInfo getClipInfo(int index) {
        return getClip(index);
    }

    public ClipInfo getClipAt(int index) {
        return getClip(index);
    }

    /** Start of clip index on the timeline, in ms. */
    public long getClipStartTime(int index) {
        long start = 0;
        for (Map.Entry<Integer, ClipInfo> entry : clipList.entrySet()) {
            if (entry.getKey() >= index) {
                break;
            }
            start += getClipDuration(entry.getValue());
        }
        return start;
    }

    public long getTimeOfIndex(int index) {
        return getClipStartTime(index);
    }

    public int getClipOffset(int index) {
        ClipRange range = clipRanges.get(index);
        return range != null ? range.left : 0;
    }

    public int getClipWidth(int index) {
        ClipRange range = clipRanges.get(index);
        return range != null ? range.right - range.left : 0;
    }

    public int getClipFrameCount(int index) {
        ClipRange range = clipRanges.get(index);
        return range != null && range.frames != null ? range.frames.size() : 0;
    }

    /** Clip rect in content coordinates, top at top and one cell high; null for no such clip. */
    public Rect getClipRect(int index, int top) {
        ClipRange range = clipRanges.get(index);
        if (range == null) {
            return null;
        }
        int left = getDrawStart() + range.left;
        return new Rect(left, top, getDrawStart() + range.right, top + frameWidth);
    }

    public Rect getRangeRect(int index, int top) {
        return getClipRect(index, top);
    }

    /** The rect of the selected (or first) clip, one strip high. */
    public Rect getFrameRect(int height) {
        Rect rect = getClipRect(selectedIndex >= 0 ? selectedIndex : 0, 0);
        if (rect != null) {
            rect.bottom = height;
        }
        return rect;
    }

    public Rect getMarkerRect(int height) {
        return getFrameRect(height);
    }

    /** One thumbnail cell, clipped at its clip's right edge. */
    public Rect getSlotRect(FrameSlot slot, int top) {
        if (slot == null) {
            return null;
        }
        ClipRange range = clipRanges.get(slot.clipIndex);
        if (range == null) {
            return null;
        }
        int left = getDrawStart() + range.left + slot.frameIndex * frameWidth;
        int right = Math.min(left + frameWidth, getDrawStart() + range.right);
        return new Rect(left, top, right, top + frameWidth);
    }

    public Rect getFrameRect(FrameSlot slot, int top) {
        return getSlotRect(slot, top);
    }

    /** The cell under content point (x, y) of a row starting at top, or null. */
    public FrameSlot findSlot(int x, int y, int top) {
        if (y < top || y > top + frameWidth) {
            return null;
        }
        for (ClipRange range : clipRanges.values()) {
            int left = getDrawStart() + range.left;
            if (x >= left && x < getDrawStart() + range.right) {
                return slotOf(range.clipIndex, (x - left) / Math.max(1, frameWidth));
            }
        }
        return null;
    }

    public FrameSlot slotOf(int clipIndex, int frameIndex) {
        FrameSlot slot = new FrameSlot();
        slot.clipIndex = slot.index = clipIndex;
        slot.frameIndex = frameIndex;
        slot.offset = frameIndex;
        return slot;
    }

    /** The source frame a cell shows: its clip's file at the cell's start. */
    public ClipTimeData getFrameTime(int clipIndex, int frameIndex) {
        ClipInfo clip = clipList.get(clipIndex);
        ClipTimeData data = new ClipTimeData();
        if (clip != null) {
            data.strFilePath = clip.path;
            // The selected clip's cells start at its edited start while a trim is open on it.
            long base = clip.editEnd > clip.editStart && clip.index == selectedIndex ? clip.editStart : clip.startTime;
            data.lTimeDiff = base + pixelToTime(frameIndex * frameWidth);
        }
        return data;
    }

    public ClipTimeData getFrameKey(int clipIndex, int frameIndex) {
        return getFrameTime(clipIndex, frameIndex);
    }

    public ClipTimeData getFrameAt(int clipIndex, int frameIndex) {
        return getFrameTime(clipIndex, frameIndex);
    }

    // ---- playhead and selection ----

    public void setScrollPosition(int position) {
        scrollPosition = position;
    }

    public void setScrollX(int position) {
        setScrollPosition(position);
    }

    public void onScrollChanged(int position) {
        setScrollPosition(position);
    }

    public void setInitialOffset(int position) {
        setScrollPosition(position);
    }

    public int getPixelOffset() {
        return scrollPosition;
    }

    /** Time under the playhead, within 0..total. */
    public long getCurrentTime() {
        return Math.max(0, Math.min(getTotalDuration(), pixelToTime(scrollPosition)));
    }

    public long getCurrentPosition() {
        return getCurrentTime();
    }

    public long getScrollTime() {
        return getCurrentTime();
    }

    /** Clip under the playhead; the last one once past the end, -1 without clips. */
    public int getPlayIndex() {
        long time = getCurrentTime();
        long start = 0;
        int index = -1;
        for (Map.Entry<Integer, ClipInfo> entry : clipList.entrySet()) {
            index = entry.getKey();
            start += getClipDuration(entry.getValue());
            if (time < start) {
                break;
            }
        }
        return index;
    }

    public ClipInfo getCurrentClip() {
        return getClip(getPlayIndex());
    }

    public ClipInfo currentClip() {
        return getCurrentClip();
    }

    public ClipInfo getCurrentClipInfo() {
        return getCurrentClip();
    }

    /** The cell under the playhead. */
    public FrameSlot getCurrentSlot() {
        int index = getPlayIndex();
        if (index < 0) {
            return null;
        }
        int offset = scrollPosition - getClipOffset(index);
        return slotOf(index, Math.max(0, offset) / Math.max(1, frameWidth));
    }

    public FrameSlot getCurrentFrame() {
        return getCurrentSlot();
    }

    public FrameSlot getCurrentFrameSlot() {
        return getCurrentSlot();
    }

    public FrameSlot getSelectedSlot() {
        return getCurrentSlot();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public ClipInfo getSelectedClip() {
        return getClip(selectedIndex);
    }

    // ---- trimming ----

    /**
     * Moves the selected clip's edited start (left) or end by dx pixels from anchor. The start
     * stays at 0 or more and the end within the source (endTimeLimit, else mediaDuration), each
     * at least MIN_CLIP_DURATION from the other edge. Returns false when the edge was held at a
     * limit.
     */
    public boolean applyTrim(int dx, long anchor, boolean left) {
        ClipInfo clip = getClip(selectedIndex);
        if (clip == null) {
            return false;
        }
        long target = anchor + pixelToTime(dx);
        long clamped;
        if (left) {
            clamped = Math.max(0, Math.min(target, clip.editEnd - MIN_CLIP_DURATION));
            clip.editStart = clamped;
        } else {
            long limit = clip.endTimeLimit > 0 ? clip.endTimeLimit : mediaDuration > 0 ? mediaDuration : Long.MAX_VALUE;
            clamped = Math.min(limit, Math.max(target, clip.editStart + MIN_CLIP_DURATION));
            clip.editEnd = clamped;
        }
        layout();
        return clamped == target;
    }

    /** The same trim on the crop window (cropStart/cropEnd) of a single-clip strip. */
    public boolean dragClip(int dx, long anchor, boolean left) {
        ClipInfo clip = getClip(selectedIndex >= 0 ? selectedIndex : 0);
        if (clip == null) {
            return false;
        }
        long target = anchor + pixelToTime(dx);
        long clamped;
        if (left) {
            clamped = Math.max(0, Math.min(target, clip.cropEnd - MIN_CLIP_DURATION));
            clip.cropStart = clamped;
        } else {
            long limit = mediaDuration > 0 ? mediaDuration : getTotalDuration();
            clamped = Math.min(limit, Math.max(target, clip.cropStart + MIN_CLIP_DURATION));
            clip.cropEnd = clamped;
        }
        return clamped == target;
    }

    public void setMediaDuration(long duration) {
        mediaDuration = duration;
    }

    // ---- stickers ----

    public void setStickerMap(Map<Integer, StickerObject> stickers) {
        stickerMap = stickers;
    }

    public void setStickers(Map<Integer, StickerObject> stickers) {
        setStickerMap(stickers);
    }

    // ---- state ----

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
        if (needRefresh) {
            layout();
        }
    }

    public void refresh() {
        layout();
    }

    public void refreshFrames(boolean unused) {
        layout();
    }

    /**
     * Its one caller, Fragment_FrameSlide.onSlideScrollChanged, turns the edit bar off when this
     * holds: true while no clip is laid out on the timeline, so a scroll leaves export on once clips are there.
     */
    public boolean isReady() {
        return clipRanges.isEmpty();
    }

    public boolean isPlaying() {
        PlayerLayoutControler player = PlayerLayoutControler.getInstance();
        return player != null && player.isPlaying();
    }

    public void vibrate(long millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(millis);
        }
    }
}
