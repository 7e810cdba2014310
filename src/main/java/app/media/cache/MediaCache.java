package app.media.cache;

import android.util.LruCache;


/**
 * The picker's in-memory cache, emptied when the picker closes.
 */
public class MediaCache {
    private static final MediaCache CACHE = new MediaCache();

    private final LruCache<String, Object> entries = new LruCache<>(256);

    public static MediaCache getCache() {
        return CACHE;
    }

    public void clear() {
        entries.evictAll();
    }
}
