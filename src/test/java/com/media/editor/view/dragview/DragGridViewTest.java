package com.media.editor.view.dragview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import core.common.app.widget.grid.DragViewListener;

/** The clip sort grid of Fragment_Sort: long-press a clip, drag it over another, lift. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DragGridViewTest {

    static HashMap<String, Object> item(Integer index) {
        HashMap<String, Object> map = new HashMap<>();
        if (index == null) {
            map.put("item_addbutton", true);
        } else {
            map.put("item_index", index);
            map.put("item_choice", false);
        }
        return map;
    }

    @Test
    public void dragMovesClipAndReportsOnceButNeverTheAddTile() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<HashMap<String, Object>> items = new ArrayList<>();
        items.add(item(0));
        items.add(item(1));
        items.add(item(2));
        items.add(item(null));
        DragGridView grid = new DragGridView(activity);
        grid.setNumColumns(4);
        DragGridAdapter adapter = new DragGridAdapter(activity, items);
        adapter.bindGridView(grid);
        grid.setAdapter(adapter);
        final int[] sorted = {0};
        grid.setOnDragViewListener(new DragViewListener() {
            @Override
            public void onSortChanged() {
                sorted[0]++;
            }
        });
        FrameLayout root = new FrameLayout(activity);
        root.addView(grid, new FrameLayout.LayoutParams(400, 200));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();

        assertFalse(grid.onItemLongClick(grid, grid.getChildAt(3), 3, 3));
        grid.onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        float x = grid.getChildAt(2).getLeft() + 5;
        long now = SystemClock.uptimeMillis();
        grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 5, 0));
        grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));

        assertEquals(1, items.get(0).get("item_index"));
        assertEquals(2, items.get(1).get("item_index"));
        assertEquals(0, items.get(2).get("item_index"));
        assertEquals(true, items.get(3).get("item_addbutton"));
        assertEquals(1, sorted[0]);
    }
}
