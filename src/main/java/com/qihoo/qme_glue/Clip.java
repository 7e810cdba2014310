/*
 * Wraps a native editing clip identified by the long handle mNativeClip and forwards most calls
 * straight to static native methods. Filters on the clip are handed out as Filter wrappers, cached
 * in an insertion-ordered map keyed by the numeric form of each filter's string id and guarded by
 * a ReentrantLock, so repeated lookups can return the same wrapper. Removing filters zeroes the
 * cached wrappers' handles before dropping them. delete or finalize releases the clip handle once,
 * while reset only forgets it.
 */
package com.qihoo.qme_glue;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Clip {

    public long mNativeClip;
    /**
     * Clip kind as tested by isVideo, isAudio and isTransition: 0, 1 and 2 respectively.
     */
    public int mType;
    public static final String TAG = "GLUE_CLIP";
    public Lock lock;
    /**
     * Cache of Filter wrappers keyed by Integer.parseInt of the filter id; for example, id "12" is
     * stored under 12L. It is only touched while holding lock.
     */
    public Map<Long, Filter> filters;


    /**
     * Adopts an existing native handle, which delete and finalize will then release.
     */
    public Clip(int type, long clip) {
        lock = new ReentrantLock();
        filters = new LinkedHashMap<>();
        this.mType = type;
        this.mNativeClip = clip;
    }

    public Clip(int clipType) {
        lock = new ReentrantLock();
        filters = new LinkedHashMap<>();
        mType = clipType;
        // Creates a new native clip of the given kind, owned by this wrapper.
        mNativeClip = nativeInit(clipType);
    }

    /**
     * Wraps a native filter pointer and caches it; a pointer of zero or below yields null. A
     * wrapper whose id is empty is returned but not cached. A non-numeric id makes parseInt throw
     * after finally has released the lock. put replaces any wrapper already cached under the same
     * id.
     */
    private Filter addFilterToCache(long filterPtr) {
        Filter filter = null;
        if(filterPtr > 0) {
            filter = new Filter(filterPtr);
            if (!filter.getId().isEmpty()) {

                try {
                    lock.lock();
                    filters.put((long) Integer.parseInt(filter.getId()), filter);
                    Log.d(TAG, String.format("LK-DEBUG: addfilter %s", filter.getId()));
                } finally {
                    lock.unlock();
                }

            }
        }
        return filter;
    }

    public void addFilter(Filter filter) {
        // Attaches by native pointer only and does not cache the wrapper, so a later
        // findFilterById builds a separate wrapper for it.
        nativeAddfilter(mNativeClip, filter.getNativePtr());
    }

    public void addTransition(Transition transition) {
    }

    public Filter createFilter(String effectId) {
        // A zero handle, after delete or reset, yields null without calling native code.
        if(mNativeClip != 0) {
            return addFilterToCache(nativeCreateFilter(mNativeClip, effectId));
        } else {
            return null;
        }
    }

    /**
     * Synchronized, and the handle is zeroed, so concurrent or repeated calls free the native clip
     * only once.
     */
    public synchronized void delete() {
        if (mNativeClip != 0) {
            nativeFinalize(mNativeClip);
            mNativeClip = 0;
        }
    }

    @Override
    public void finalize() {
        delete();
    }

    public Filter findFilter(String filterName) {
        // Unlike createFilter, a wrapper already cached under the same id wins: the freshly built
        // one is stored only when the id is new, and callers get the shared instance.
        long filterPtr = nativeFindFilter(mNativeClip, filterName);
        Filter filter = null;
        if(filterPtr > 0) {
            filter = new Filter(filterPtr);
            if (!filter.getId().isEmpty()) {
                try {
                    lock.lock();
                    Long key = (long) Integer.parseInt(filter.getId());
                    boolean isContain = filters.containsKey(key);
                    if (!isContain) {
                        filters.put(key, filter);
                    }
                    filter = filters.get(key);
                } finally {
                    lock.unlock();
                }
            }
        }
        return filter;
    }

    public Filter findFilterById(int instid) {

        Filter filter;
        try {
            lock.lock();
            filter = filters.get((long)instid);
        } finally {
            lock.unlock();
        }

        // A cache hit returns without a native call. On a miss the native lookup result is wrapped
        // and cached, or null is returned when that lookup gives zero or less.
        if(filter == null) {
            filter = addFilterToCache(nativeFindFilterById(mNativeClip, instid));
        }


        return filter;
    }

    public int getAudioIndex() {
        return nativeGetAudioIndex(mNativeClip);
    }

    public int getDuration() {
        return nativeGetDuration(mNativeClip);
    }

    public int getFilterCount() {
        return 0;
    }

    public String getId() {
        return nativeGetId(mNativeClip);
    }

    public int getIn() {
        return nativeGetIn(mNativeClip);
    }

    public int getIndex() {
        return nativeGetIndex(mNativeClip);
    }

    public int getLength() {
        return nativeGetLength(mNativeClip);
    }

    public long getNativeClip() {
        return mNativeClip;
    }

    public int getOut() {
        return nativeGetOut(mNativeClip);
    }

    public int getPlayDuration() {
        return nativeGetPlayDuration(mNativeClip);
    }

    public int getPlayLength() {
        return nativeGetPlayLength(mNativeClip);
    }

    public int getPlaylistPosition() {
        return nativeGetPlaylistPosition(mNativeClip);
    }

    public double getSpeed() {
        return nativeGetSpeed(mNativeClip);
    }

    public String getUri() {
        return nativeGetUri(mNativeClip);
    }

    public boolean isAudio() {
        return mType == 1;
    }

    public boolean isTransition() {
        return mType == 2;
    }

    public boolean isVideo() {
        return mType == 0;
    }

    public void removeFilter(int filterId) {

        try {
            lock.lock();
            // A cached wrapper is zeroed and dropped; the native filter is removed either way.
            if (filters.containsKey((long)filterId)) {
                Filter filter = filters.get((long) filterId);
                if (filter != null) {
                    filter.reset();
                }
                filters.remove((long)filterId);
                Log.d(TAG, String.format("LK-DEBUG: removeFilter %d", filterId));
            }
            nativeRemoveFilter(mNativeClip, filterId);
        } finally {
            lock.unlock();
        }

    }

    public void removeFilters() {
        // Native filters are removed first; then every cached wrapper is zeroed under the lock, so
        // stale wrappers no longer hold a handle, and the cache is emptied.
        nativeRemoveFilters(mNativeClip);

        try {
            lock.lock();
            for(Map.Entry<Long, Filter> item: filters.entrySet()) {
                item.getValue().reset();
            }

            filters.clear();
        } finally {
            lock.unlock();
        }
    }

    public void reset() {
        // Forgets the handle without releasing it, so delete and finalize no longer free the
        // native clip.
        mNativeClip = 0;
    }

    public void setInAndOut(int in, int out, boolean isResetOut) {
        // Turns an exclusive end into the last included frame, never before in: in 10, out 50
        // sends 49; in 10, out 10 sends 10.
        int out_ret = out;
        if((out - 1) < in)
            out_ret = in;
        else
            out_ret = out - 1;

        nativeSetInAndOut(mNativeClip, in, out_ret, isResetOut);
    }

    public void setLoopMode(boolean enable, boolean continuous_playback_back, double play_count) {
        nativeSetLoopMode(mNativeClip, enable, continuous_playback_back, play_count);
    }

    public void setPlaylistPosition(int pos, boolean normalize_at_playlist_end) {
        nativeSetPlaylistPosition(mNativeClip, pos, normalize_at_playlist_end);
    }

    public void setSpeed(double speed, boolean is_graduate) {
        nativeSetSpeed(mNativeClip, speed, is_graduate);
    }

    public void setTransitionFrames(int frames) {
        nativeSetTransitionFrames(mNativeClip, frames);
    }

    public void setTransitionType(int type) {
        nativeSetTransitionType(mNativeClip, type);
    }

    public void setUri(String uri) {
        nativeSetUri(mNativeClip, uri);
    }

    public void update() {
        nativeUpdate(mNativeClip);
    }

    public static native long nativeAddfilter(long nativeClip, long filter);

    public static native long nativeCreateFilter(long nativeClip, String effectId);

    private native void nativeFinalize(long nativeClip);

    public static native long nativeFindFilter(long nativeClip, String filterName);

    public static native long nativeFindFilterById(long nativeClip, int instid);

    public static native int nativeGetAudioIndex(long nativeClip);

    public static native int nativeGetDuration(long nativeClip);

    public static native String nativeGetId(long nativeClip);

    public static native int nativeGetIn(long nativeClip);

    public static native int nativeGetIndex(long nativeClip);

    public static native int nativeGetLength(long nativeClip);

    public static native int nativeGetOut(long nativeClip);

    public static native int nativeGetPlayDuration(long nativeClip);

    public static native int nativeGetPlayLength(long nativeClip);

    public static native int nativeGetPlaylistPosition(long nativeClip);

    public static native double nativeGetSpeed(long nativeClip);

    public static native String nativeGetUri(long nativeClip);

    public static native long nativeInit(int clipType);

    public static native long nativeRemoveFilter(long nativeClip, int filterId);

    public static native long nativeRemoveFilters(long nativeClip);

    public static native void nativeSetInAndOut(long nativeClip, int in, int out, boolean isResetOut);

    public static native void nativeSetLoopMode(long nativeClip, boolean enable, boolean continuous_playback_back, double play_count);

    public static native void nativeSetPlaylistPosition(long nativeClip, int pos, boolean normalize_at_playlist_end);

    public static native void nativeSetSpeed(long nativeClip, double speed, boolean is_graduate);

    public static native void nativeSetTransitionFrames(long nativeClip, int frames);

    public static native void nativeSetTransitionType(long nativeClip, int type);

    public static native void nativeSetUri(long nativeClip, String uri);

    public static native void nativeUpdate(long nativeClip);
}
