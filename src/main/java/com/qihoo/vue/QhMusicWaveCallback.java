package com.qihoo.vue;

/**
 * Receives a music file's waveform levels from WaveLevel.getMusicWaveAsync (null when the file was
 * already being loaded).
 */
public interface QhMusicWaveCallback {
    void onWaveAvailable(byte[] data, String filePath);

    void onError(QhException error);
}
