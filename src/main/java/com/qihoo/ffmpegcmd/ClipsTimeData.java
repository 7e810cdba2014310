package com.qihoo.ffmpegcmd;

/**
 * One frame request: a media file and a time offset in it. getKey() names the pair, so requests
 * for the same frame share one key.
 */
public class ClipsTimeData {
    public String strFilePath;
    public long lTimeDiff;

    public String getKey() {
        return strFilePath + "_" + lTimeDiff;
    }
}
