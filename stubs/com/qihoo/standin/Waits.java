package com.qihoo.standin;

import android.os.Looper;

import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.function.BooleanSupplier;

/** Test helper: runs the main looper until work posted from the stand-in's threads has arrived. */
public final class Waits {
    private Waits() {
    }

    public static void mainLooperUntil(BooleanSupplier done) throws InterruptedException {
        mainLooperUntil(done, 10000);
    }

    public static void mainLooperUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the engine stand-in");
            }
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
    }

    /** A 16-bit mono PCM WAV file holding the given samples. */
    public static File wav(String name, int sampleRate, short[] samples) throws IOException {
        ByteBuffer data = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        data.put("RIFF".getBytes("US-ASCII")).putInt(36 + samples.length * 2).put("WAVE".getBytes("US-ASCII"));
        data.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) 1);
        data.putInt(sampleRate).putInt(sampleRate * 2).putShort((short) 2).putShort((short) 16);
        data.put("data".getBytes("US-ASCII")).putInt(samples.length * 2);
        for (short sample : samples) {
            data.putShort(sample);
        }
        return tempFile(name, data.array());
    }

    public static File tempFile(String name, byte[] content) throws IOException {
        File dir = new File(System.getProperty("java.io.tmpdir"), "engine-test-" + System.nanoTime());
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }
}
