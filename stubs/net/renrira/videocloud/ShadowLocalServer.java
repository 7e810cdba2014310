package net.renrira.videocloud;

import net.renrira.videocloud.localserver.LocalCacheServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;

/**
 * Binds the native methods of LocalServer (library "localserver") to their stand-in,
 * LocalCacheServer in stubs/, under the Robolectric host (package net.renrira.videocloud
 * instrumented and this shadow registered in src/test/resources/robolectric.properties).
 */
@Implements(LocalServer.class)
public class ShadowLocalServer {

    @Implementation
    protected static void Initialize(String cacheDir, String appId, String appKey, Map<String, Object> value) {
        LocalCacheServer.initialize(cacheDir, appId, appKey, value);
    }

    @Implementation
    protected static void Destroy() {
        LocalCacheServer.destroy();
    }

    @Implementation
    protected static void SetLogLevel(int level) {
    }

    @Implementation
    protected static void SetCacheSize(int sizeMB) {
        LocalCacheServer.setCacheSize(sizeMB);
    }

    @Implementation
    protected static void ClearCache() {
        LocalCacheServer.clearCache();
    }

    @Implementation
    protected static void EnableNetwork(int enable) {
        LocalCacheServer.enableNetwork(enable);
    }

    @Implementation
    protected static String GetPlayUrl(String url, String fileName) {
        return LocalCacheServer.getPlayUrl(url, fileName);
    }

    @Implementation
    protected static void EnablePrecache(int enable) {
        LocalCacheServer.enablePrecache(enable);
    }

    @Implementation
    protected static void ClearDNSCache() {
    }

    @Implementation
    protected static int DoPrecache(String url, String fileName, int maxPrecacheBytes) {
        return LocalCacheServer.doPrecache(url, fileName, maxPrecacheBytes);
    }

    @Implementation
    protected static void SetCachePersistenceCB(LocalServer.CachePersistenceCallback cb) {
        LocalCacheServer.setCachePersistenceCB(cb);
    }

    @Implementation
    protected static int CachePersistence(String url, String fileName, String savePath, int rebuild) {
        return LocalCacheServer.cachePersistence(url, fileName, savePath, rebuild);
    }

    @Implementation
    protected static int PauseCachePersistence(String url, int pause) {
        return LocalCacheServer.pauseCachePersistence(url, pause);
    }

    @Implementation
    protected static int CancelPrecache(String url) {
        return LocalCacheServer.cancelPrecache(url);
    }

    @Implementation
    protected static int GetFileCachedSize(String url, String fileName, LocalServer.CachedSize cachedFileSize) {
        return LocalCacheServer.getFileCachedSize(url, fileName, cachedFileSize);
    }

    @Implementation
    protected static long GetFileAvailedSize(String url, String fileName, long targetPoint) {
        return LocalCacheServer.getFileAvailedSize(url, fileName, targetPoint);
    }

    @Implementation
    protected static int CancelCachePersistence(String url, int deleteCache) {
        return LocalCacheServer.cancelCachePersistence(url, deleteCache);
    }
}
