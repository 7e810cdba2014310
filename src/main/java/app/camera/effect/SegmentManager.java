/*
 * Tracks finished recording segments plus at most one in-progress segment in current. Each
 * finished segment's endTime is the previous endTime plus its own duration, so the last endTime is
 * the summed length. timeOffset is added on top of that for the total. A segment goes from
 * startSegment to endSegment or finishSegmentAt, or is dropped by discardCurrent.
 */
package app.camera.effect;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SegmentManager {

    public Segment current;
    public List<Segment> segments;
    public long timeOffset;

    public SegmentManager() {
        timeOffset = 0;
        segments = new ArrayList<>();
    }

    // 开始一个新的 Segment，已有当前 Segment 时返回 false
    public boolean startSegment(String path) {
        boolean shouldStart = false;
        if (null == current) {
            current = new Segment();
            current.path = path;
            // The thumbnail path appends .jpg, the same rule setSegments uses.
            current.thumbnailPath = path + ".jpg";
            shouldStart = true;
        }
        return shouldStart;
    }

    // 结束当前Segment, 也是正常的一个 Segment 的结尾
    public void endSegment(long duration) {
        if (null != current) {
            current.duration = duration;
            current.endTime = getSegmentsEnd() + duration;
            segments.add(current);
        }
        current = null;
    }

    public void setTimeOffset(long offset) {
        timeOffset = offset;
    }

    // 获取当前所有 Segment 的总长度
    public long getTotalDuration() {
        return getSegmentsEnd() + timeOffset;
    }

    // 获取 Segments 中最后一个 segment 的结束时间, 即所有segments 的总长度
    public long getSegmentsEnd() {
        long timeMs = 0;
        int N = segments.size();
        if (N > 0) {
            timeMs = segments.get(N - 1).endTime;
        }
        return timeMs;
    }

    // 获取当前 segment 或列表中最后一个 segment 的缩略图。
    public String getLastPath() {
        if (null != current) {
            return current.thumbnailPath;
        }
        if (!segments.isEmpty()) {
            return segments.get(segments.size() - 1).thumbnailPath;
        }
        return null;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    /**
     * Returns the live list, so caller changes alter this manager; getAllSegments does the same.
     */
    public List<Segment> getSegments() {
        return segments;
    }

    public ArrayList<Integer> getEndTimes() {
        ArrayList<Integer> endTimes = new ArrayList<>();
        for (Segment segment: segments) {
            // Each long is narrowed to int, so values above Integer.MAX_VALUE would wrap.
            endTimes.add((int)segment.endTime);
        }
        return endTimes;
    }

    public List<Segment> getAllSegments() {
        return segments;
    }

    public ArrayList<String> getSegmentPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (Segment segment: segments) {
            paths.add(segment.path);
        }
        return paths;
    }

    public boolean isEmpty() {
        return segments.isEmpty();
    }

    public ArrayList<Integer> getDurations() {
        ArrayList<Integer> durations = new ArrayList<>();
        for (Segment segment: segments) {
            durations.add((int) segment.duration);
        }
        return durations;
    }

    public static boolean deleteFile(String path) {
        boolean result = false;
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                Log.d("FileUtils", "path: " + path);
                result = file.delete();
            }
        }
        return result;
    }

    // 结束当前Segment
    public long finishSegmentAt(long endTimeMs) {
        // Duration counts timeOffset but endTime drops it: list end 5000, offset 500 and endTimeMs
        // 8000 give duration 2500 and endTime 7500. Duration is returned even with no current
        // segment.
        long duration = endTimeMs - getTotalDuration();
        if (null != current) {
            current.endTime = endTimeMs - timeOffset;
            current.duration = duration;
            segments.add(current);
        }
        current = null;

        return duration;
    }

    public boolean isCurrentPath(String path) {
        return (null != current && current.path.equals(path));
    }

    // 丢掉当前片段
    public void discardCurrent() {
        if (null != current) {
            // The clip file is deleted and the segment is dropped without entering the list; no-op
            // when nothing is in progress.
            deleteFile(current.path);
            current = null;
        }
    }

    // 清空当前保存的 segment 列表
    public void clear() {
        segments.clear();
    }

    // 删除最后一个 segment, deleteFile 为 true 时同时删除对应的文件和截图文件
    public void removeLast(boolean deleteFile) {
        Segment outRemoved = null;
        if (segments.size() > 0) {
            // Removing the tail keeps the other endTimes valid, since each depends only on earlier
            // segments.
            outRemoved = segments.remove(segments.size() - 1);
            if (deleteFile) {
                deleteFile(outRemoved.path);
                deleteFile(outRemoved.thumbnailPath);
            }
        }
    }

    // 向 segments 添加一个新的 segment, 组装市新的 segment 将其加入到新的列表中
    public void appendSegment(Segment segment) {
        Segment appendSeg = new Segment();
        appendSeg.path = segment.path;
        appendSeg.thumbnailPath = segment.thumbnailPath;
        appendSeg.duration = segment.duration;
        // The incoming endTime is ignored and recomputed: list end 5000 plus duration 1500 gives
        // 6500.
        appendSeg.endTime = getSegmentsEnd() + segment.duration;
        segments.add(appendSeg);
    }

    public void setSegments(List<Integer> durations, List<String> paths) {
        segments.clear();
        int i = 0;
        for(String path: paths) {
            Segment segment = new Segment();
            segment.path = path;
            // Values from durations are stored as cumulative end times, as getEndTimes returns
            // them; each duration is that minus the previous end, read before the add, so [2000,
            // 5000] yields 2000 and 3000. durations needs at least as many entries as paths.
            segment.endTime = durations.get(i++);
            segment.duration = segment.endTime - getSegmentsEnd();
            segment.thumbnailPath = segment.path + ".jpg";
            segments.add(segment);
        }
    }
}
