// Stand-in for the qmeengine SWIG proxy "audio_levels_loader" (libqmeengine is not served): on its
// own thread it reads the element's audio and reports its levels, one byte (0..255) per frame at
// 25 fps for the upper half of the wave, then the same again for the lower half. Levels are the
// peaks of the file's samples where Waveform can read them (16-bit PCM WAV), else a flat line of
// the file's length.
package com.qihoo.qmeengine.core;

import com.qihoo.standin.MediaProbe;
import com.qihoo.standin.Waveform;

public class audio_levels_loader {

    public static class event {
        private final element source;
        private final image_argb image;

        event(element source, image_argb image) {
            this.source = source;
            this.image = image;
        }

        public image_argb getImage() {
            return image;
        }

        public element getElement() {
            return source;
        }

        public void delete() {
        }
    }

    private final String name;
    private final audio_levels_loader_event_slot slot = new audio_levels_loader_event_slot();
    private element source;
    private Thread worker;
    private volatile boolean stopped;

    public audio_levels_loader(String name) {
        this.name = name;
    }

    public audio_levels_loader_event_slot on() {
        return slot;
    }

    public void set_element(element source) {
        this.source = source;
    }

    /** Reads the levels of frames from..to (0, 0 for the whole element) and tells the listeners. */
    public synchronized void load(final int from, final int to) {
        final element current = source;
        if (current == null) {
            return;
        }
        stopped = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                String uri = current.uri();
                MediaProbe probe = MediaProbe.of(uri);
                int frames = to > from ? to - from : Math.max(1, probe.durationMs * 25 / 1000);
                byte[] levels = Waveform.levels(uri, frames);
                byte[] wave = new byte[frames * 2];
                System.arraycopy(levels, 0, wave, 0, frames);
                System.arraycopy(levels, 0, wave, frames, frames);
                if (!stopped) {
                    slot.emit(audio_levels_loader.this, new event(current, image_argb.of(frames, 2, wave)));
                }
            }
        }, name);
        worker.start();
    }

    public void stop() {
        stopped = true;
    }

    public void join() {
        Thread running = worker;
        if (running != null && running != Thread.currentThread()) {
            try {
                running.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public synchronized void reset() {
        worker = null;
        stopped = false;
    }

    public void delete() {
        stop();
    }
}
