package com.qihoo.vue;

import com.qihoo.qme_glue.MediaInfo;

/**
 * A media file's properties (size, rotation, duration, bit rate, kind), read by the engine's
 * probe in com.qihoo.qme_glue.MediaInfo.
 */
public class QhMediaInfo extends MediaInfo {
    public QhMediaInfo(String filePath) {
        super(filePath);
    }
}
