package com.media.editor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import androidx.fragment.app.FragmentActivity;

import com.media.editor.R;
import com.media.editor.scan.MediaBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.fragment.OnAddResListener;
import app.fragment.SelectGridHelper.SelectResultItem;

/** The album browser as Fragment_Sort's "+" tile opens it: the picked clips reach the listener. */
@RunWith(RobolectricTestRunner.class)
public class Fragment_SelectResTest {

    static SelectResultItem picked(String path, String label) {
        MediaBean bean = new MediaBean();
        bean.type = 0;
        bean.path = path;
        SelectResultItem item = new SelectResultItem();
        item.mediaBean = bean;
        item.isVideo = true;
        item.label = label;
        return item;
    }

    @Test
    public void nextHandsEachPickedClipToTheListenerInPickOrder() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<MediaBean> beans = new ArrayList<>();
        final List<SelectResultItem> items = new ArrayList<>();
        Fragment_SelectRes res = new Fragment_SelectRes();
        res.setContext(activity);
        res.SetAddResListener(new OnAddResListener() {
            @Override
            public void OnAddResList(List<MediaBean> mediaList, ArrayList<SelectResultItem> resultList) {
                beans.addAll(mediaList);
                items.addAll(resultList);
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, res).commitNow();
        ShadowLooper.idleMainLooper();
        SelectResultItem first = picked("/sdcard/DCIM/a.mp4", "first");
        SelectResultItem second = picked("/sdcard/DCIM/b.mp4", "second");
        res.videosFragment.getSelectedItemList().add(first);
        res.videosFragment.getSelectedItemList().add(second);

        res.getView().findViewById(R.id.next_btn).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(2, beans.size());
        assertSame(first.mediaBean, items.get(0).mediaBean);
        assertSame(second.mediaBean, items.get(1).mediaBean);
        assertEquals("second", items.get(1).label);
    }
}
