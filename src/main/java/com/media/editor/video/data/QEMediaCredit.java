package com.media.editor.video.data;

import com.qihoo.vue.configs.QhMovieCredit;

/**
 * Title or trailer (credit) clip of the project: a movie credit that remembers its file.
 */
public class QEMediaCredit extends QhMovieCredit {
    public String path;

    public QEMediaCredit(String path) {
        setClip(path);
    }

    @Override
    public void setClip(String path) {
        super.setClip(path);
        this.path = mClip == null ? "" : path;
    }

    public String getPath() {
        return path;
    }
}
