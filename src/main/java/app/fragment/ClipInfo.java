package app.fragment;

import android.graphics.Bitmap;

import com.qihoo.vue.configs.QhEffectFilter;

import java.util.List;

/**
 * One clip as the timelines draw it: its place on the track, its time windows (ms) and
 * thumbnails. The timeline views name the same windows differently (beginTime/startTime,
 * cropBegin/cropStart/trimStart, ...), so each keeps its own field.
 */
public class ClipInfo {
    public long beginTime;
    public long cutStart;
    public long cutEnd;
    public long clipBegin;
    public long clipEnd;
    public long clipStart;
    public long cropBegin;
    public long cropEnd;
    public long cropStart;
    public long curBegin;
    public long curEnd;
    public long editEnd;
    public long editStart;
    public long endTime;
    public long endTimeLimit;
    public long initialEnd;
    public long initialStart;
    public long rangeEnd;
    public long rangeStart;
    public long sourceEnd;
    public long startTime;
    public long startTimeOld;
    public long trimEnd;
    public long trimStart;
    public int frameHeight;
    public int frameWidth;
    public int height;
    public int index;
    public int layer;
    public int originalHeight;
    public int originalWidth;
    public int rotation;
    public int thumbHeight;
    public int thumbWidth;
    public int trackIndex;
    public int width;
    public boolean hasThumbnail;
    public boolean needsRefresh;
    public boolean isImage;
    public boolean isPic;
    public boolean isVideo;
    public boolean selected;
    public boolean thumbReady;
    public boolean useCover;
    public String cacheDir;
    public String cachePath;
    public String path;
    // Same file as path; only TemplateTimeSelectFragment still writes it (to path's value).
    public String sourcePath;
    public Bitmap bitmap;
    public Bitmap coverBitmap;
    public Bitmap thumbnail;
    public double speed;
    public List<QhEffectFilter> effect;
    public List<QhEffectFilter> effectFilters;

    public ClipInfo() {
    }

    public ClipInfo(ClipInfo source) {
        beginTime = source.beginTime;
        cutStart = source.cutStart;
        cutEnd = source.cutEnd;
        clipBegin = source.clipBegin;
        clipEnd = source.clipEnd;
        clipStart = source.clipStart;
        cropBegin = source.cropBegin;
        cropEnd = source.cropEnd;
        cropStart = source.cropStart;
        curBegin = source.curBegin;
        curEnd = source.curEnd;
        editEnd = source.editEnd;
        editStart = source.editStart;
        endTime = source.endTime;
        endTimeLimit = source.endTimeLimit;
        initialEnd = source.initialEnd;
        initialStart = source.initialStart;
        rangeEnd = source.rangeEnd;
        rangeStart = source.rangeStart;
        sourceEnd = source.sourceEnd;
        startTime = source.startTime;
        startTimeOld = source.startTimeOld;
        trimEnd = source.trimEnd;
        trimStart = source.trimStart;
        frameHeight = source.frameHeight;
        frameWidth = source.frameWidth;
        height = source.height;
        index = source.index;
        layer = source.layer;
        originalHeight = source.originalHeight;
        originalWidth = source.originalWidth;
        rotation = source.rotation;
        thumbHeight = source.thumbHeight;
        thumbWidth = source.thumbWidth;
        trackIndex = source.trackIndex;
        width = source.width;
        hasThumbnail = source.hasThumbnail;
        needsRefresh = source.needsRefresh;
        isImage = source.isImage;
        isPic = source.isPic;
        isVideo = source.isVideo;
        selected = source.selected;
        thumbReady = source.thumbReady;
        useCover = source.useCover;
        cacheDir = source.cacheDir;
        cachePath = source.cachePath;
        path = source.path;
        sourcePath = source.sourcePath;
        bitmap = source.bitmap;
        coverBitmap = source.coverBitmap;
        thumbnail = source.thumbnail;
        speed = source.speed;
        effect = source.effect;
        effectFilters = source.effectFilters;
    }
}
