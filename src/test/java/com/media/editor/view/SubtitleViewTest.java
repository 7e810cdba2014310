package com.media.editor.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.View;

import com.media.editor.video.data.ChartletSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sticker overlay shows each sticker only inside its time range.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitleViewTest {

    @Test
    public void stickersShowOnlyInTheirTimeRange() {
        SubtitleView view = new SubtitleView(RuntimeEnvironment.getApplication(), null);
        ChartletSticker early = new ChartletSticker();
        early.setRange(0, 1000);
        early.setBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        ChartletSticker late = new ChartletSticker();
        late.setRange(2000, 3000);
        late.setBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        view.addStickerView(early);
        view.addStickerView(late);

        view.refreshVisibilityAt(500);
        assertEquals(View.VISIBLE, view.childViews.get(early.getIndex()).getVisibility());
        assertEquals(View.INVISIBLE, view.childViews.get(late.getIndex()).getVisibility());

        view.refreshVisibilityAt(2500);
        assertEquals(View.INVISIBLE, view.childViews.get(early.getIndex()).getVisibility());
        assertEquals(View.VISIBLE, view.childViews.get(late.getIndex()).getVisibility());
    }
}
