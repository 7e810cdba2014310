package net.renrira.videocloud;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowLocalServer.class,
        instrumentedPackages = "net.renrira.videocloud")
public class LocalServerTest {

    /** Wi-Fi is on, so precache runs (the host's default network has no type name). */
    private static Context onWifi() {
        Context context = ApplicationProvider.getApplicationContext();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        Shadows.shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);
        return context;
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                out.write(b, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void playUrlServesCachedBytesUntilCacheIsCleared() throws Exception {
        Context context = onWifi();
        File dir = new File(context.getCacheDir(), "lstest");
        File cache = new File(dir, "cache");
        File source = new File(dir, "clip.mp4");
        dir.mkdirs();
        byte[] video = new byte[100_000];
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) (i * 31);
        }
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(video);
        }
        assertTrue(LocalServer.initialize(context, cache.getPath(), "app", "key", null));
        try {
            // callers pass (task id, video url)
            String playUrl = LocalServer.getPlayUrl("task-1", source.toURI().toString());
            assertTrue(playUrl, playUrl.startsWith("http://127.0.0.1:"));
            assertArrayEquals(video, get(playUrl));

            // the second play comes from the cache, not from the source
            source.delete();
            assertArrayEquals(video, get(playUrl));
            assertEquals(1, cache.list().length);

            LocalServer.clearCache();
            assertEquals(0, cache.list().length);
        } finally {
            LocalServer.destroy();
        }
    }

    @Test
    public void precacheStoresOnlyTheAskedBytes() throws Exception {
        Context context = onWifi();
        File dir = new File(context.getCacheDir(), "lsprecache");
        File source = new File(dir, "feed.mp4");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(new byte[50_000]);
        }
        assertTrue(LocalServer.initialize(context, new File(dir, "cache").getPath(), "app", "key", null));
        try {
            String url = source.toURI().toString();
            assertTrue(LocalServer.doPrecache("rid-7", url, 800));
            LocalServer.CachedSize size = new LocalServer.CachedSize();
            for (int i = 0; i < 100 && size.cachedSize < 800; i++) {
                Thread.sleep(20);
                LocalServer.getFileCachedSize("rid-7", url, size);
            }
            assertEquals(800, size.cachedSize);
            assertEquals(50_000, size.totalSize);
            assertTrue(!LocalServer.isCacheFinished("rid-7", url));
        } finally {
            LocalServer.destroy();
        }
    }
}
