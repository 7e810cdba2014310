package com.media.editor.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.media.editor.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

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

    private static void waitWhileLoading(Fragment_Recommend feed) throws InterruptedException {
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 100 && feed.loading && !feed.noMoreData; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
