package com.qihoo.vue.internal.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.qihoo.standin.Waits;
import com.qihoo.vue.QhException;
import com.qihoo.vue.QhMusicWaveCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WaveLevelTest {

    private static byte[] waveOf(File file) throws Exception {
        final AtomicReference<byte[]> wave = new AtomicReference<byte[]>();
        new WaveLevel().getMusicWaveAsync(file.getPath(), new QhMusicWaveCallback() {
            @Override
            public void onWaveAvailable(byte[] data, String filePath) {
                wave.set(data);
            }

            @Override
            public void onError(QhException error) {
            }
        });
        Waits.mainLooperUntil(() -> wave.get() != null);
        return wave.get();
    }

    @Test
    public void levelsFollowTheSamples() throws Exception {
        short[] samples = new short[8000];
        for (int i = 4000; i < samples.length; i++) {
            samples[i] = (short) (i % 2 == 0 ? 30000 : -30000);
        }

        byte[] wave = waveOf(Waits.wav("half.wav", 8000, samples));

        // one level per frame at 25 fps for each half of the wave: 1 s gives 25 + 25
        assertEquals(50, wave.length);
        assertEquals(0, wave[0]);
        assertTrue((wave[24] & 0xff) > 200);
        assertEquals(wave[24], wave[49]);
    }

    @Test
    public void unreadableAudioGivesAFlatLine() throws Exception {
        byte[] wave = waveOf(Waits.tempFile("song.mp3", new byte[] {1, 2, 3, 4}));

        assertTrue(wave.length > 0);
        for (byte level : wave) {
            assertEquals(0, level);
        }
    }
}
