package com.qihoo.qme_glue;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;

import com.qihoo.standin.Waits;
import com.qihoo.vue.QhMediaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaInfoTest {

    @Test
    public void audioFileIsReadFromItsHeader() throws Exception {
        File wav = Waits.wav("tone.wav", 8000, new short[8000 * 2]);

        QhMediaInfo info = new QhMediaInfo(wav.getPath());

        assertEquals(1, info.mSucceed);
        assertEquals(MediaInfo.kAudio, info.getType());
        assertEquals(2000, info.getDuration());
        assertEquals(1, info.getChannels());
    }

    @Test
    public void pictureGivesItsSize() throws Exception {
        File png = new File(Waits.tempFile("p.png", new byte[0]).getParentFile(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        MediaInfo info = new MediaInfo(png.getPath());

        assertEquals(MediaInfo.kPicture, info.getType());
        assertEquals(64, info.getWidth());
        assertEquals(48, info.getHeight());
    }

    @Test
    public void missingFileFailsAndStaysUnknown() {
        MediaInfo info = new MediaInfo("/no/such/file.mp4");

        assertEquals(0, info.mSucceed);
        assertEquals(MediaInfo.kUnknown, info.getType());
        assertEquals(-1, info.getWidth());
    }
}
