/*
 * Holds a sticker category as two public strings, a type and a name, with getters, setters and a
 * toString for logging, and is Serializable so it can be passed as a serialized value.
 */
package com.qihoo.sticker;

import java.io.Serializable;

public class QhStickerCategory implements Serializable {

    public String mType;
    public String mName;

    public QhStickerCategory() {

    }

    public String getName() {
        return mName;
    }

    public String getType() {
        return mType;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setType(String type) {
        this.mType = type;
    }

    @Override
    public String toString() {
        return "QhStickerCategory{" +
                "mType='" + mType + '\'' +
                ", mName='" + mName + '\'' +
                '}';
    }

    /**
     * Fills both fields in one call; the no-argument constructor leaves them null until the
     * setters are used.
     */
    public QhStickerCategory(String type, String name) {
        this.mType = type;
        this.mName = name;
    }
}
