package org.libsdl.app.encoder;

/**
 * The export's audio side: until quit, keeps feeding the engine's PCM to the recorder's AAC
 * encoder, then tells the recorder that audio has ended.
 */
public class QEAudioRecorder extends Thread {
    private final QEScreenRecorder recorder;
    private volatile boolean quit;

    public QEAudioRecorder(QEScreenRecorder recorder) {
        super("QEAudioRecorder");
        this.recorder = recorder;
    }

    @Override
    public void run() {
        while (!quit) {
            recorder.encodeToAudioTrack();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        recorder.audioQuit();
    }

    public void quit() {
        quit = true;
    }
}
