package com.media.editor.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.Wait.waitFor;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.AbsListView;

import androidx.test.core.app.ApplicationProvider;

import com.editor.base.recommend.cache.LocalServerConfig;
import com.media.editor.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubserver.ServerTestBase;

/** The recommend feed loads its first page from the local server; each next page appends until an empty one ends it. */
@RunWith(RobolectricTestRunner.class)
public class RecommendFeedTest extends ServerTestBase {

    @Test
    public void pagesLoadAndAppendUntilTheFeedEnds() throws Exception {
        MainActivity.templateList = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment_Recommend feed = new Fragment_Recommend();
        feed.pageSize = 30;
        activity.pushFragment(feed, true);
        waitWhileLoading(feed);
        assertEquals(30, feed.videos.size());
        assertEquals(1, feed.pageNo);
        assertEquals("1001", feed.videos.get(0).clickparam.getTemplateId());

        feed.loadNextPage();
        waitWhileLoading(feed);
        // The 41 templates of the server's data folder, each once.
        assertEquals(41, feed.videos.size());
        assertEquals(41, feed.adapter.getCount());

        feed.loadNextPage();
        waitWhileLoading(feed);
        assertTrue(feed.noMoreData);
        assertEquals(41, feed.videos.size());
    }

    @Test
    public void onWifiTheShownRowsVideosArePrecached() throws Exception {
        ConnectivityManager connectivity = ApplicationProvider.getApplicationContext().getSystemService(ConnectivityManager.class);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity.templateList = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment_Recommend feed = new Fragment_Recommend();
        activity.pushFragment(feed, true);
        waitWhileLoading(feed);
        // a finger scrolls the list until rows 1 and 2 (templates 1002 and 1003, after the header) show, and lets go
        feed.onScrollStateChanged(feed.listView, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        feed.onScroll(feed.listView, 2, 2, feed.videos.size() + 1);
        feed.onScrollStateChanged(feed.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);

        // 1002 and 1003 are the templates with a preview video: the first 800 bytes of each are stored
        File cache = new File(LocalServerConfig.getCachePath());
        waitFor(() -> cache.list().length >= 2);
        Thread.sleep(200);
        byte[] video = Files.readAllBytes(new File("stubs/stubserver/data/templates/206_Featured/1002.mp4").toPath());
        boolean found = false;
        for (File part : cache.listFiles()) {
            found |= Arrays.equals(Arrays.copyOf(video, 800), Files.readAllBytes(part.toPath()));
        }
        assertEquals(2, cache.list().length);
        assertTrue(found);
    }

    private static void waitWhileLoading(Fragment_Recommend feed) throws Exception {
        ShadowLooper.idleMainLooper();
        waitFor(() -> !feed.loading || feed.noMoreData);
    }
}
