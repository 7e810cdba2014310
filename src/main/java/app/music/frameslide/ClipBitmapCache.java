/*
 * Keeps clip thumbnails in a memory-bounded LRU cache keyed by ClipTimeData, and indexes those
 * keys per file path in a map sorted by time offset. put creates the path entry and its time map
 * on demand, then stores the bitmap under a new key. lookup tries the exact offset first and
 * otherwise scans for the nearest stored offset; needsLoad answers false when lookup would report
 * a hit. The index and the LRU are separate, so removing a path or evicting a bitmap leaves the
 * other untouched, and only getInstance synchronizes.
 */
package app.music.frameslide;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.qihoo.vue.internal.controller.ClipTimeData;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * Caches clip thumbnails by file path and time offset.
 */
public class ClipBitmapCache {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built cache.
     */
    public static volatile ClipBitmapCache instance;
    public LruCache<ClipTimeData, Bitmap> bitmapCache;
    public HashMap<String, PathEntry> clipsByPath;
    public int maxMemory;
    public int cacheSize;

    public static ClipBitmapCache getInstance() {
        if (instance == null) {
            synchronized (ClipBitmapCache.class) {
                if (instance == null) {
                    instance = new ClipBitmapCache();
                }
            }
        }
        return instance;
    }

    public ClipBitmapCache() {
        // The LRU limit is in bytes because sizeOf returns each bitmap's byte count; a 256 MB heap
        // gives a 32 MB cache.
        maxMemory = (int) Runtime.getRuntime().maxMemory();
        cacheSize = maxMemory / 8;
        bitmapCache = new LruCache<ClipTimeData, Bitmap>(cacheSize) {
            @Override
            public int sizeOf(ClipTimeData key, Bitmap value) {
                return value.getByteCount();
            }
        };
        clipsByPath = new HashMap<String, PathEntry>();
    }

    /**
     * Returns false on an exact offset or a stored offset within step; a bitmap evicted from the
     * LRU still counts as present here.
     */
    public boolean needsLoad(String strFilePath, long lTimeDiff, long step) {
        if (clipsByPath.containsKey(strFilePath)) {
            TreeMap<Long, ClipTimeData> timeMap = clipsByPath.get(strFilePath).timeMap;
            if (timeMap != null) {
                if (timeMap.containsKey(lTimeDiff)) return false;
                LookupResult result = lookup(strFilePath, lTimeDiff, step);
                if (result.status == 1) return false;
            }
        }
        return true;
    }

    public LookupResult lookup(String strFilePath, long lTimeDiff, long step) {
        LookupResult result = new LookupResult();
        if (clipsByPath.containsKey(strFilePath)) {
            TreeMap<Long, ClipTimeData> timeMap = clipsByPath.get(strFilePath).timeMap;
            if (timeMap != null) {
                if (timeMap.containsKey(lTimeDiff)) {
                    result.status = 1;
                    // The bitmap can be null with status 1 when the LRU has already evicted this
                    // key.
                    result.bitmap = bitmapCache.get(timeMap.get(lTimeDiff));
                } else {
                    findNearest(result, timeMap, lTimeDiff, step);
                }
            }
        }
        return result;
    }

    public void put(String strFilePath, long lTimeDiff, Bitmap bitmap) {
        if (!clipsByPath.containsKey(strFilePath)) {
            PathEntry pathEntry = new PathEntry();
            clipsByPath.put(strFilePath, pathEntry);
        }
        TreeMap<Long, ClipTimeData> timeMap = clipsByPath.get(strFilePath).timeMap;
        // A new map is stored back into the path entry below, after the key is added.
        if (timeMap == null) timeMap = new TreeMap<Long, ClipTimeData>();
        ClipTimeData ctd = new ClipTimeData();
        ctd.lTimeDiff = lTimeDiff;
        ctd.strFilePath = strFilePath;
        timeMap.put(lTimeDiff, ctd);
        clipsByPath.get(strFilePath).timeMap = timeMap;
        bitmapCache.put(ctd, bitmap);
    }

    /**
     * Only the path index is dropped; the path's bitmaps stay in the LRU until evicted.
     */
    public void remove(String path) {
        if (path != null && !path.isEmpty() && clipsByPath != null) {
            if (clipsByPath.containsKey(path)) {
                clipsByPath.remove(path);
            }
        }
    }

    /**
     * Walks the sorted times and picks the entry closest to the requested time.
     */
    private boolean findNearest(LookupResult result, TreeMap<Long, ClipTimeData> timeMap, long time, long step) {
        result.status = 0;
        ClipTimeData timeData = null;
        // The timeData == null clause accepts the first key whatever its distance, so this start
        // value only affects later comparisons.
        long minDiff = 100000;
        // Keys come in ascending order, so distances fall until the requested time is passed and
        // then rise; the first rise ends the scan. Example: keys 0, 500, 1000, time 620, step 200
        // gives diffs 620, 120, 380, so 500 is chosen with status 1 and the loop breaks at 1000.
        for (Long t : timeMap.keySet()) {
            long diff = Math.abs(time - t.longValue());
            if (diff <= minDiff || timeData == null) {
                timeData = timeMap.get(t);
                // Once set to 1 the status stays 1, even if a later closer key is still outside
                // step.
                if (diff < step) result.status = 1;
                minDiff = diff;
            } else {
                result.bitmap = bitmapCache.get(timeData);
                if (result.status == 0) result.status = 2;
                break;
            }
        }
        // Reached without a bitmap when the loop ran to the last key, which is then the nearest.
        if (timeData != null && (result.status == 0 || result.status == 1)) {
            result.bitmap = bitmapCache.get(timeData);
            if (result.status == 0) result.status = 2;
        }
        // The result is always true and lookup ignores it.
        return true;
    }

    public class LookupResult {
        /* 0: nothing found, 1: exact or within step, 2: nearest entry */
        public int status = 0;
        public Bitmap bitmap;
    }

    /**
     * Holds the per-path time index; its map stays null until the first put for that path.
     */
    public class PathEntry {
        public TreeMap<Long, ClipTimeData> timeMap;
    }
}
