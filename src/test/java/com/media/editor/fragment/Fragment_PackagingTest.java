package com.media.editor.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import androidx.fragment.app.FragmentActivity;

import com.media.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The packaging screen as the editor's export button opens it, watermark tab first. */
@RunWith(RobolectricTestRunner.class)
public class Fragment_PackagingTest {

    @Test
    public void removingTheWatermarkIsRefusedWithoutVip() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment_Packaging packaging = new Fragment_Packaging();
        packaging.setContext(activity);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, packaging).commitNow();
        ShadowLooper.idleMainLooper();
        assertNotNull(packaging.mPictureFragment);

        CheckBox picture = packaging.mPictureFragment.getView().findViewById(R.id.cb_use_picture);
        assertTrue(picture.isChecked());
        picture.performClick();
        ShadowLooper.idleMainLooper();

        // billing answers not-VIP and the cloud flag makes removal a VIP feature: the box snaps back
        assertTrue(picture.isChecked());
    }
}
