package com.qihoo.vue;

/**
 * Error with a numeric code reported by the editor (export, video making). The same type as
 * com.qihoo.ffmpegcmd.QhException.
 */
public class QhException extends com.qihoo.ffmpegcmd.QhException {
    public QhException(int errorCode) {
        super(errorCode);
    }

    public QhException(int errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
