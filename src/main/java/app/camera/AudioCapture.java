package app.camera;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Microphone PCM for the recorders: an AudioRecord read on its own thread, each buffer handed to
 * the Listener (bytes) or the AudioCaptureCallback (samples). Capture starts with start(...) or
 * when a receiver is set after setFormat(...); stop() ends it.
 */
public class AudioCapture {

    public interface Listener {
        void onAudioData(byte[] data, int size);
    }

    public interface AudioCaptureCallback {
        void onAudioData(byte[] data, int sampleCount);
    }

    private int sampleRate = 44100;
    private int channels = 1;
    private int bitsPerSample = 16;
    private volatile Listener listener;
    private volatile AudioCaptureCallback callback;
    private volatile boolean running;
    private Thread thread;

    public void setFormat(int sampleRate, int channels, int bitsPerSample) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitsPerSample = bitsPerSample;
    }

    public void start(int sampleRate, int channels, int bitsPerSample) {
        setFormat(sampleRate, channels, bitsPerSample);
        begin();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
        if (listener != null) {
            begin();
        }
    }

    public void setCallback(AudioCaptureCallback callback) {
        this.callback = callback;
        begin();
    }

    private synchronized void begin() {
        if (running) {
            return;
        }
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                capture();
            }
        }, "AudioCapture");
        thread.start();
    }

    private void capture() {
        int channelMask = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int encoding = bitsPerSample == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        int size = Math.max(AudioRecord.getMinBufferSize(sampleRate, channelMask, encoding), 2048);
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelMask, encoding, size);
            record.startRecording();
        } catch (Exception e) {
            if (record != null) {
                record.release();
            }
            running = false;
            return;
        }
        byte[] buffer = new byte[size];
        int bytesPerSample = Math.max(1, bitsPerSample / 8);
        while (running) {
            int read = record.read(buffer, 0, buffer.length);
            if (read < 0) {
                running = false;
                break;
            }
            if (read <= 0) {
                continue;
            }
            Listener l = listener;
            if (l != null) {
                l.onAudioData(buffer, read);
            }
            AudioCaptureCallback c = callback;
            if (c != null) {
                c.onAudioData(buffer, read / bytesPerSample);
            }
        }
        record.stop();
        record.release();
    }

    public void stop() {
        running = false;
        if (thread != null) {
            try {
                thread.join(500);
            } catch (InterruptedException ignored) {
            }
            thread = null;
        }
    }
}
