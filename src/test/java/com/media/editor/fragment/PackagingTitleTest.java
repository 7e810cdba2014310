package com.media.editor.fragment;

import androidx.fragment.app.FragmentActivity;

import com.media.editor.material.bean.DownloadStatus;
import com.media.editor.video.TitleMediaController;
import com.qihoo.standin.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The packaging page's title tab lists the server's titles, downloads one on a tap and applies it on the next; a title that can't be fetched ends in the error page. */
@RunWith(RobolectricTestRunner.class)
public class PackagingTitleTest extends ServerTestBase {

    @Test
    public void titlesAreListedDownloadedAndApplied() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final Fragment_packaging_title tab = new Fragment_packaging_title();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        Waits.mainLooperUntil(() -> tab.headAdapter.getItemCount() == 4);
        assertEquals("Sunrise", tab.headAdapter.getItem(1).getName());

        tab.headAdapter.itemClickListener.onItemClick(null, 1);
        Waits.mainLooperUntil(() -> tab.headAdapter.getItem(1).getDownloadStatus() == DownloadStatus.LOADED);
        tab.headAdapter.itemClickListener.onItemClick(null, 1);
        assertTrue(tab.headAdapter.getItem(1).isSelected());
        assertTrue(TitleMediaController.getInstance().getIndexName().endsWith("/files/titles/sunrise.zip"));

        // "Party" is listed, but the server's folder has no zip for it
        tab.headAdapter.itemClickListener.onItemClick(null, 3);
        Waits.mainLooperUntil(() -> tab.headAdapter.getItem(3).getDownloadStatus() == DownloadStatus.NONE);
        Waits.mainLooperUntil(() -> tab.pageState.getCurExtraPageView() != null);
    }
}
