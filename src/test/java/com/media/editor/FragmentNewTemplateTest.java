package com.media.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static start.Wait.waitFor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.config3.DeviceLevelInfoManager;
import app.editor.material.PathManager;

import com.media.editor.mainedit.MainTemplateRVFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.ServerTestBase;

/**
 * The Date tab of the home screen (the first tab of com.ixtedex.master.MainActivity) against the
 * local server: its categories become tabs, the first category's grid fills page by page, and a
 * tapped tab loads its own category.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentNewTemplateTest extends ServerTestBase {

    static FragmentNewTemplate dateTab(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentNewTemplate) {
                return (FragmentNewTemplate) f;
            }
        }
        return null;
    }

    @Test
    public void dateTabShowsCategoriesAndFirstGrid() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(com.ixtedex.master.MainActivity.class).setup().visible().get();
        final FragmentNewTemplate tab = dateTab(activity);
        assertNotNull(tab);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tab.pagerAdapter != null;
            }
        });
        assertEquals(3, tab.templates.size());
        assertEquals(3, tab.tabLayout.getSmartTabStrip().getChildCount());
        assertEquals("Featured", ((TextView) tab.tabLayout.getSmartTabStrip().getChildAt(0)).getText().toString());

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tab.mainTemplateFragment != null && tab.mainTemplateFragment.templateDataList.size() == 30;
            }
        });
        final MainTemplateRVFragment grid = tab.mainTemplateFragment;
        assertEquals("206", grid.resInfo.id);
        assertFalse(grid.allDataLoaded);

        // scrolled to its end, the grid asks for page 2, the last one
        grid.recyclerView.scrollToPosition(29);
        layout(grid.recyclerView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.templateDataList.size() == 38;
            }
        });
        assertEquals(38, grid.adapter.getItemCount());
        assertTrue(grid.allDataLoaded);
    }

    @Test
    public void aDeviceAboveLevel2DropsType4TemplatesAndStillLoadsPage2() throws Exception {
        // page 1 of "Featured" holds 30 templates, one of them (1003) of type 4
        DeviceLevelInfoManager.getInstance().deviceLevel = 3;
        try {
            FragmentActivity activity = Robolectric.buildActivity(com.ixtedex.master.MainActivity.class).setup().visible().get();
            final FragmentNewTemplate tab = dateTab(activity);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return tab.mainTemplateFragment != null && tab.mainTemplateFragment.templateDataList.size() == 29;
                }
            });
            final MainTemplateRVFragment grid = tab.mainTemplateFragment;
            assertFalse(grid.allDataLoaded);

            grid.recyclerView.scrollToPosition(28);
            layout(grid.recyclerView);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return grid.templateDataList.size() == 37;
                }
            });
            assertTrue(grid.allDataLoaded);
        } finally {
            DeviceLevelInfoManager.getInstance().deviceLevel = 0;
        }
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    @Test
    public void tappedTabLoadsItsCategory() throws Exception {
        final FragmentActivity activity = Robolectric.buildActivity(com.ixtedex.master.MainActivity.class).setup().visible().get();
        final FragmentNewTemplate tab = dateTab(activity);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tab.mainTemplateFragment != null && !tab.mainTemplateFragment.templateDataList.isEmpty();
            }
        });
        tab.tabLayout.getSmartTabStrip().getChildAt(1).performClick();
        // the pager's scroll ends on a drawn frame, as on a screen
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
                return tab.mainTemplateFragment.getIndex() == 1 && tab.mainTemplateFragment.templateDataList.size() == 2;
            }
        });
        assertEquals("301", tab.mainTemplateFragment.resInfo.id);
    }

    @Test
    public void offlineShowsRetryAndRetryLoads() throws Exception {
        // no category list kept from an earlier run
        new File(PathManager.templateDir, "file_template_titles.txt").delete();
        server.stop();
        FragmentActivity activity = Robolectric.buildActivity(com.ixtedex.master.MainActivity.class).setup().get();
        final FragmentNewTemplate tab = dateTab(activity);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View error = tab.netAdapter.netFragment.errorLayout;
                return error != null && error.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(0, tab.templates.size());

        startServer();
        tab.netAdapter.netFragment.errorLayout.findViewById(R.id.iv_error).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tab.templates.size() == 3;
            }
        });
    }

    /** A main edit page that keeps the base's view creation with its preview player's looper thread. */
    public static class PlayerPage extends com.media.editor.mainedit.BaseFragment_MainEdit {
    }

    @Test
    public void theMainEditPagesLooperThreadEndsWithItsView() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final PlayerPage page = new PlayerPage();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        waitFor(() -> page.threadReady);
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        page.looperThread.join(2000);
        assertFalse(page.looperThread.isAlive());
    }
}
