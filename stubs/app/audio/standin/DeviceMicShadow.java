package app.audio.standin;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the device's microphone behind MediaRecorder (the host has none, and Robolectric's
 * recorder writes no file): from start() until stop() or release() the microphone hears a 440 Hz
 * tone that swells and fades once a second, and the output file is written with that sound as
 * 16-bit mono PCM WAV at 8 kHz, as long as the recording lasted.
 */
@Implements(MediaRecorder.class)
public class DeviceMicShadow extends ShadowMediaRecorder {
    static final int RATE = 8000;
    private long startedAt = -1;

    @Override
    @Implementation
    protected void start() {
        super.start();
        startedAt = SystemClock.uptimeMillis();
    }

    @Override
    @Implementation
    protected void stop() {
        super.stop();
        writeRecording();
    }

    @Override
    @Implementation
    protected void release() {
        writeRecording();
        super.release();
    }

    private void writeRecording() {
        if (startedAt < 0 || getOutputPath() == null) {
            return;
        }
        int samples = (int) ((SystemClock.uptimeMillis() - startedAt) * RATE / 1000);
        startedAt = -1;
        File file = new File(getOutputPath());
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        byte[] data = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            double t = (double) i / RATE;
            short value = (short) (12000 * Math.abs(Math.sin(Math.PI * t)) * Math.sin(2 * Math.PI * 440 * t));
            data[2 * i] = (byte) value;
            data[2 * i + 1] = (byte) (value >> 8);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(header(data.length));
            out.write(data);
        } catch (IOException e) {
            file.delete();
        }
    }

    private static byte[] header(int dataSize) {
        byte[] head = new byte[44];
        put(head, 0, "RIFF");
        le(head, 4, 36 + dataSize, 4);
        put(head, 8, "WAVEfmt ");
        le(head, 16, 16, 4);
        le(head, 20, 1, 2);
        le(head, 22, 1, 2);
        le(head, 24, RATE, 4);
        le(head, 28, RATE * 2, 4);
        le(head, 32, 2, 2);
        le(head, 34, 16, 2);
        put(head, 36, "data");
        le(head, 40, dataSize, 4);
        return head;
    }

    private static void put(byte[] bytes, int offset, String text) {
        for (int i = 0; i < text.length(); i++) {
            bytes[offset + i] = (byte) text.charAt(i);
        }
    }

    private static void le(byte[] bytes, int offset, int value, int count) {
        for (int i = 0; i < count; i++) {
            bytes[offset + i] = (byte) (value >> (8 * i));
        }
    }
}
