package com.qihoo.recorder.codec;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the recorder SDK's media format (as android.media.MediaFormat): named integer and
 * string entries, made for audio or video with the usual keys.
 */
public class QHMediaFormat {
    private final Map<String, Object> values = new HashMap<String, Object>();

    public static QHMediaFormat createAudioFormat(String mime, int sampleRate, int channelCount) {
        QHMediaFormat format = new QHMediaFormat();
        format.setString("mime", mime);
        format.setInteger("sample-rate", sampleRate);
        format.setInteger("channel-count", channelCount);
        return format;
    }

    public static QHMediaFormat createVideoFormat(String mime, int width, int height) {
        QHMediaFormat format = new QHMediaFormat();
        format.setString("mime", mime);
        format.setInteger("width", width);
        format.setInteger("height", height);
        return format;
    }

    public void setInteger(String key, int value) {
        values.put(key, value);
    }

    public void setString(String key, String value) {
        values.put(key, value);
    }

    /** The integer stored under key; 0 when there is none. */
    public int getInteger(String key) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value != null ? value.toString() : null;
    }
}
