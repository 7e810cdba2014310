package com.qihoo.ffmpegcmd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.qihoo.standin.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QhFFmpegTest {

    private static String run(QhFFmpeg ffmpeg, String in, String out) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<String> result = new AtomicReference<String>();
        ffmpeg.doHandleMedia(1, in, out, 0, 0, 0f, 0f, new FFmpegListener() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onSuccess() {
                result.set("success");
                done.countDown();
            }

            @Override
            public void onFailure() {
                result.set("failure");
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void extractAudioWritesTheOutputFile() throws Exception {
        File in = Waits.wav("in.wav", 8000, new short[800]);
        File out = new File(in.getParentFile(), "out.aac");

        assertEquals("success", run(QhFFmpeg.getInstance(), in.getPath(), out.getPath()));

        assertArrayEquals(Files.readAllBytes(in.toPath()), Files.readAllBytes(out.toPath()));
    }

    @Test
    public void missingSourceFails() throws Exception {
        File out = new File(Waits.tempFile("x", new byte[0]).getParentFile(), "none.aac");

        assertEquals("failure", run(new QhFFmpeg(), "/no/such/input.mp4", out.getPath()));
        assertFalse(out.exists());
    }

    @Test
    public void extractCommandCarriesSourceRangeAndOutput() {
        String[] cmds = FFmpegUtil.extractAudio("a.mp4", "b.aac", 1.5f, 10f);

        assertEquals("a.mp4", cmds[indexOf(cmds, "-i") + 1]);
        assertEquals("10", cmds[indexOf(cmds, "-t") + 1]);
        assertEquals("1.5", cmds[indexOf(cmds, "-ss") + 1]);
        assertEquals("b.aac", cmds[cmds.length - 1]);
    }

    private static int indexOf(String[] values, String wanted) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(wanted)) {
                return i;
            }
        }
        return -10;
    }
}
