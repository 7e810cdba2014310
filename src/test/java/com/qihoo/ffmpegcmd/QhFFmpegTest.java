package com.qihoo.ffmpegcmd;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QhFFmpegTest {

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
