/*
 * Declares a callback contract that takes a count query, visibility and enabled flags, a position,
 * a list of waveform values, and reset and update signals.
 */
package app.audio.listener;

import java.util.List;

/**
 * 音轨监听器
 */
public interface AudioTrackListener {
    int getCount();

    void setVisible(boolean visible);

    void setEnabled(boolean enabled);

    void setPosition(int position);

    void setWaveform(List<Float> waveform);

    void reset();

    void update();
}
