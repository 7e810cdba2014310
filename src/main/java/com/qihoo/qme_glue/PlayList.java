/*
 * Wraps one native playlist handle and keeps Java caches of Filter and Clip wrappers, keyed by the
 * numeric id each wrapper reports, so repeated lookups can return the same object. Create, copy,
 * split and find calls ask native code for a pointer, wrap it and store the wrapper while holding
 * that cache's lock. removeClip, removeTransition and removeFilter reset the cached wrapper, run
 * the native removal and drop the entry. Each cache has its own ReentrantLock, and LinkedHashMap
 * keeps entries in insertion order. Several getters and setters are fixed stubs that never touch
 * the native playlist.
 */
package com.qihoo.qme_glue;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PlayList {
    /**
     * Handle from nativeInit or from the caller. reset sets it to 0 without any native release
     * call.
     */
    public long mNativePlayList;

    public boolean isWaterMark = false;

    public Lock lock_filter = new ReentrantLock();
    /**
     * Keys are the filter id string parsed as an int, so a filter reporting "12" is stored under
     * 12L.
     */
    public Map<Long, Filter> filters = new LinkedHashMap<Long, Filter>();

    public Lock lock_clip = new ReentrantLock();
    public Map<Long, Clip> clips = new LinkedHashMap<Long, Clip>();

    /**
     * A pointer of 0 or below gives null. A wrapper with an empty id is returned but not cached,
     * and a non-numeric id makes Integer.parseInt throw NumberFormatException. An existing entry
     * with the same id is replaced by the new wrapper without being reset.
     */
    private Filter addFilterToCache(long native_ptr){
        Filter filter = native_ptr <= 0 ? null : new Filter(native_ptr);
        if(filter != null && !filter.getId().isEmpty()){
            try{
                lock_filter.lock();
                filters.put((long)Integer.parseInt(filter.getId()), filter);
            }finally {
                lock_filter.unlock();
            }
        }
        return filter;
    }

    /**
     * Attaches the filter natively only; this call does not add it to the filter cache.
     */
    public void addFilter(Filter filter){
        nativeAddfilter(mNativePlayList, filter.getNativePtr());
    }

    public static native long nativeAddfilter(long nativePlayList, long nativeFilter);
    public static native long nativeRemoveFilter(long nativePlayList, int id);

    /**
     * A cached wrapper is reset and its cache entry dropped under lock_filter; the native filter
     * is then removed whether or not it was cached.
     */
    public void removeFilter(int id){
        Long id_long = (long)id;
        if(filters.containsKey(id_long)){
            try{
                lock_filter.lock();
                Filter filter = filters.get(id_long);
                if(filter != null)filter.reset();

                filters.remove((long)id);
            }finally {
                lock_filter.unlock();
            }
        }
        nativeRemoveFilter(mNativePlayList, id);
    }
    /**
     * Resets every cached wrapper and empties the cache, but makes no native removal call.
     */
    public void removeFilters(){
        try{
            lock_filter.lock();
            for(Map.Entry<Long, Filter> f: filters.entrySet()){
                f.getValue().reset();
            }
            filters.clear();
        }finally {
            lock_filter.unlock();
        }
    }
    public void refresh(){}

    public void setVolume(int volume){}

    public void setMute(boolean mute){}

    public boolean isMuted(){ return false; }

    public int getVolume(){ return 0; }

    public int getCurrentTime(){return 0;}

    public int getFilterCount(){return 0;}

    public int getPosition(){return 0;}

    /**
     * The native long duration is cast to int, so values above Integer.MAX_VALUE wrap around.
     */
    public int getDuration(){return (int)nativeGetDuration(mNativePlayList);}

    /**
     * Fixed at 25.0; the native playlist is not consulted.
     */
    public double getFPS(){return 25.0;}

    public boolean isValid(){return true;}

    /**
     * Always passes 1, and no method here turns the watermark off again.
     */
    public void setIsWaterMark(){
        isWaterMark = true;
        nativeSetWaterMark(mNativePlayList, 1);
    }

    public boolean getIsWaterMark() {return isWaterMark;}

    public PlayList(){
        mNativePlayList = nativeInit();
    }

    /**
     * Adopts an existing native pointer instead of creating a playlist. No cache entries are built
     * from it.
     */
    public PlayList(long native_ptr){
        mNativePlayList = native_ptr;
    }

    /**
     * Returns null when native code gives 0. The id string goes through Long.valueOf, so a
     * non-numeric id throws NumberFormatException, while an empty id leaves the clip uncached.
     */
    public Clip createTransition(int type){
        Clip item = null;
        long native_ptr = nativeCreateTransition(mNativePlayList, type);
        if (native_ptr != 0L) {
            item = new Clip(2, native_ptr);
            if(!item.getId().isEmpty()){
                Long id = Long.valueOf(item.getId());
                try{
                    lock_clip.lock();
                    clips.put(id, item);
                }finally {
                    lock_clip.unlock();
                }
            }
        }
        return item;
    }

    /**
     * Nothing happens unless clipId is cached. Unlike removeFilter, the native removal here runs
     * only for ids already in the cache.
     */
    public void removeTransition(int layer, int clipId){
        Long id = (long)clipId;
        if(clips.containsKey(id)){
            try{
                lock_clip.lock();
                Clip clip = clips.get(id);
                if (clip != null) clip.reset();
                // The wrapper is reset before the native removal, and both happen while lock_clip
                // is held.
                nativeRemoveTransition(mNativePlayList, clipId);
                clips.remove(id);
            }finally {
                lock_clip.unlock();
            }
        }
    }

    public void updateTransition(int type, Clip clip){
        nativeUpdateTransition(mNativePlayList, clip.getNativeClip());
    }

    public void addTransition(int type, Clip clip){
        nativeAddTransition(mNativePlayList, type, clip.getNativeClip());
    }

    public int getClipCount(){return (int)nativeGetClipCount(mNativePlayList);}

    public void updateBlend(int layer, String type, boolean refresh){
        nativeUpdateBlend(mNativePlayList, layer, type, refresh);
    }

    public void zorderOffset(int zorder){
        nativeZOrderOffset(mNativePlayList, zorder);
    }

    public void setZOrder(int order){
        nativeSetZOrder(mNativePlayList, order);
    }

    /**
     * Same order as removeTransition: reset the wrapper, remove natively, drop the entry. An id
     * not in the cache causes no native call.
     */
    public void removeClip(int clipId){
        Long id = (long)clipId;
        if(clips.containsKey(id)){
            try{
                lock_clip.lock();
                Clip clip = clips.get(id);
                if (clip != null) clip.reset();
                nativeRemoveClip(mNativePlayList, id.intValue());
                clips.remove(id);
            }finally {
                lock_clip.unlock();
            }
        }
    }

    public void moveClip(int srcId, int destId){
        nativeClipMoveTo(mNativePlayList, srcId, destId);
    }

    /**
     * Native clips are removed first. The cached wrappers are then dropped without being reset.
     */
    public void removeAllClips(){
        nativeRemoveAllClips(mNativePlayList);
        try{
            lock_clip.lock();
            clips.clear();
        }finally {
            lock_clip.unlock();
        }
    }

    /**
     * Ids of 0 or below give null without a native call. The copy is always wrapped as
     * VideoClipGlue and cached under the id the copy reports, not under clipId.
     */
    public Clip copyClip(int clipId){
        VideoClipGlue item = null;
        if(clipId > 0){
            long native_ptr = nativeCopyClip(mNativePlayList, clipId);
            if(native_ptr != 0) {
                item = new VideoClipGlue(native_ptr);
                if (!item.getId().isEmpty()) {
                    Long id = Long.valueOf(item.getId());
                    try {
                        lock_clip.lock();
                        clips.put(id, item);
                    } finally {
                        lock_clip.unlock();
                    }
                }
            }
        }
        return item;
    }

    public VideoClipGlue createVideo() {
        VideoClipGlue item = null;
        long native_ptr = nativeCreateVideo(mNativePlayList);
        if (native_ptr != 0L) {
            item = new VideoClipGlue(native_ptr);
            if(!item.getId().isEmpty()){
                Long id = Long.valueOf(item.getId());
                try{
                    lock_clip.lock();
                    clips.put(id, item);
                }finally {
                    lock_clip.unlock();
                }
            }
        }
        return item;
    }

    public AudioClip createAudio() {
        AudioClip item = null;
        long native_ptr = nativeCreateAudio(mNativePlayList);
        if (native_ptr != 0L) {
            item = new AudioClip(native_ptr);
            if(!item.getId().isEmpty()){
                Long id = Long.valueOf(item.getId());
                try{
                    lock_clip.lock();
                    clips.put(id, item);
                }finally {
                    lock_clip.unlock();
                }
            }
        }
        return item;
    }

    /**
     * Lookup, native fetch and insert happen under one hold of lock_clip, so concurrent getClip
     * calls run one after another. Example: getClip(4) with 4 uncached calls nativeGetClip, wraps
     * a non-zero pointer as VideoClipGlue and stores it under the id that wrapper reports.
     */
    public Clip getClip(int clipId){
        Clip clip = null;
        if(clipId > 0){
            Long id = (long)clipId;
            try{
                lock_clip.lock();
                clip = clips.get(id);
                if(clip == null) {
                    long native_ptr = nativeGetClip(mNativePlayList, clipId);
                    if (native_ptr != 0) {
                        clip = new VideoClipGlue(native_ptr);
                        if (!clip.getId().isEmpty()) {
                            id = Long.valueOf(clip.getId());
                            clips.put(id, clip);
                        }
                    }
                }
            }finally {
                lock_clip.unlock();
            }
        }
        return clip;
    }

    /**
     * position is passed through unchanged. The returned piece is wrapped as VideoClipGlue and
     * cached the same way as copyClip's result.
     */
    public Clip splitClip(int clipId, int position){
        VideoClipGlue item = null;
        if(clipId > 0){
            long native_ptr = nativeSplitClip(mNativePlayList, clipId, position);
            if(native_ptr != 0){
                item = new VideoClipGlue(native_ptr);
                if (!item.getId().isEmpty()){
                    Long id = Long.valueOf(item.getId());
                    try{
                        lock_clip.lock();
                        clips.put(id, item);
                    }finally {
                        lock_clip.unlock();
                    }
                }
            }
        }
        return item;
    }

    /**
     * destId is passed as the native position argument, and the clip is not added to the cache
     * here.
     */
    public void insertClip(Clip clip, int destId){
        nativeInsertClip(mNativePlayList, clip.getNativeClip(), destId);
    }

    public void onNotifyClipsChanged(int[] ids){}

    public void onNotifyTransitionChange(int[] ids){}

    public void update(){nativeUpdate(mNativePlayList);}

    public Filter createFilter(String type){
        return addFilterToCache(nativeCreateFilter(mNativePlayList, type));
    }

    public int getBgColor(){
        return nativeGetBgColor(mNativePlayList);
    }

    public void setBgColor(int color, boolean update){
        nativeSetBgColor(mNativePlayList, color, update);
    }

    /**
     * Drops the handle without calling nativeFinalize. Cached wrappers are left untouched, and
     * later native calls receive 0.
     */
    public void reset(){
        mNativePlayList = 0L;
    }

    public static native long nativeInit();
    public static native void nativeFinalize(long nativePlayList);
    public static native long nativeGetDuration(long nativePlayList);
    public static native int nativeGetBgColor(long nativePlayList);
    public static native void nativeSetBgColor(long nativePlayList, int color, boolean update);
    public static native void nativeSetWaterMark(long nativePlayList, int enable);
    public static native void nativeSetZOrder(long nativePlayList, int order);
    public static native void nativeZOrderOffset(long nativePlayList, int order);
    public static native long nativeGetClip(long nativePlayList, int clipId);
    public static native long nativeSplitClip(long nativePlayList, int clipId, int position);
    public static native long nativeGetClipCount(long nativePlayList);
    public static native void nativeInsertClip(long nativePlayList, long nativeClip, int position);
    public static native long nativeCreateVideo(long nativePlayList);
    public static native long nativeCreateAudio(long nativePlayList);
    public static native long nativeClipMoveTo(long nativePlayList, int clipId, int to);
    public static native void nativeRemoveAllClips(long nativePlayList);
    public static native void nativeUpdate(long nativePlayList);
    public static native long nativeCopyClip(long nativePlayList, int clipId);
    public static native void nativeUpdateBlend(long nativePlayList, int layer, String type, boolean refresh);
    public static native long nativeCreateFilter(long nativePlayList, String name);
    public static native long nativeFindFilter(long nativePlayList, String name);
    public static native long nativeFindFilterById(long nativePlayList, int id);
    public static native long nativeCreateTransition(long nativePlayList, int type);
    public static native void nativeRemoveTransition(long nativePlayList, int layer);
    public static native void nativeUpdateTransition(long nativePlayList, long nativeClip);
    public static native void nativeAddTransition(long nativePlayList, int type, long nativeClip);
    public static native void nativeRemoveClip(long nativePlayList, int clipId);
    public static native String nativeGetId(long nativePlayList);


    public String getId(){return nativeGetId(mNativePlayList);}

    public long getNativePtr(){return mNativePlayList;}

    /**
     * If a wrapper for the same id is already cached, that one is returned and the new wrapper is
     * discarded, so callers keep one object per id. An empty id returns the new wrapper uncached.
     */
    public Filter findFilter(String name){
        Filter filter = null;
        long native_ptr = nativeFindFilter(mNativePlayList, name);
        if(native_ptr > 0){
            filter = new Filter(native_ptr);
            if (!filter.getId().isEmpty()){
                try{
                    lock_filter.lock();
                    Long id = (long)Integer.parseInt(filter.getId());
                    if(!filters.containsKey(id))filters.put(id, filter);
                    filter = filters.get(id);
                }finally {
                    lock_filter.unlock();
                }
            }
        }
        return filter;
    }

    /**
     * Checks the cache under lock_filter, then does the native lookup after releasing it, and
     * addFilterToCache takes the lock again to store the result. Example: findFilterById(5) with 5
     * uncached returns null when native code gives 0, otherwise a wrapper cached under its parsed
     * id.
     */
    public Filter findFilterById(int id){
        Long filter_id = (long)id;
        Filter filter;
        try{
            lock_filter.lock();
            filter = filters.get(filter_id);
        }finally {
            lock_filter.unlock();
        }
        if(filter == null){
            long native_ptr = nativeFindFilterById(mNativePlayList, id);
            filter = addFilterToCache(native_ptr);
        }
        return filter;
    }
}
