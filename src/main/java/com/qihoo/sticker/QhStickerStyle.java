/*
 * Holds an immutable-by-convention pair of strings, a style and a thumbnail, set once in the
 * constructor.
 */
package com.qihoo.sticker;

import java.io.Serializable;

public class QhStickerStyle implements Serializable {

    public String mStyle;
    public String mThumbnail;

    public QhStickerStyle(String style, String thumbnail) {
        this.mStyle = style;
        this.mThumbnail = thumbnail;
    }

    public String getStyle() {
        return mStyle;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

}
