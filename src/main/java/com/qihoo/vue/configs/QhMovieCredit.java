/*
 * Pairs a sticker group with an optional credit video whose size and full length come from the
 * file's media info; a missing or empty path leaves no clip and a duration of 0.
 */
package com.qihoo.vue.configs;

import android.text.TextUtils;

import com.qihoo.vue.QhMediaInfo;
import com.qihoo.vue.internal.data.Group;

import java.io.File;

public class QhMovieCredit extends Group<QhSticker> {
    public QhVideo mClip;

    public QhMovieCredit() {
    }

    public QhMovieCredit(String videoPath) {
        setClip(videoPath);
    }

    public QhClip getClip() { return mClip; }

    public long getDuration() {
        if (mClip == null)
            return 0;

        return mClip.getDuration();
    }

    public void setClip(final String videoPath) {
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists())
            mClip = null;
        else {
            mClip = new QhVideo(videoPath);
            QhMediaInfo info = new QhMediaInfo(videoPath);
            mClip.setHeight(info.getHeight());
            mClip.setWidth(info.getWidth());
            // The range covers the whole file, from 0 to its duration in milliseconds.
            mClip.setRange(0, info.getDuration());
        }
    }
}
