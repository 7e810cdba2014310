package com.qihoo.ffmpegcmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.app.Application;

import com.qihoo.standin.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QhThumbnailTest {

    @Test
    public void thumbnailsComeBackAtTheAskedSizeForEachClip() throws Exception {
        File video = Waits.tempFile("clip.mp4", new byte[] {1, 2, 3});
        List<ClipsTimeData> clips = new ArrayList<ClipsTimeData>();
        for (long time : new long[] {0, 500}) {
            ClipsTimeData clip = new ClipsTimeData();
            clip.strFilePath = video.getPath();
            clip.lTimeDiff = time;
            clips.add(clip);
        }
        final List<Bitmap> bitmaps = Collections.synchronizedList(new ArrayList<Bitmap>());
        final List<ClipsTimeData> answered = Collections.synchronizedList(new ArrayList<ClipsTimeData>());
        QhThumbnail.getInstance().getVideoThumbnail(clips, 96, 54, new QhFrameCallback() {
            @Override
            public void onFrameAvailable(Bitmap bitmap, ClipsTimeData data) {
                bitmaps.add(bitmap);
                answered.add(data);
            }
        }, false);
        Waits.mainLooperUntil(() -> bitmaps.size() == 2);

        assertEquals(96, bitmaps.get(0).getWidth());
        assertEquals(54, bitmaps.get(1).getHeight());
        assertTrue(answered.containsAll(clips));
    }
}
