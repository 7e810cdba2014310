/*
 * Describes one overlay item by id, resource path, placement rectangle, playback window and kind.
 * setResource classifies the path on disk and loads the bitmap for single image files, and good()
 * then checks that the result is usable. Methods marked deprecated throw a QhException with code
 * -21 instead of acting.
 */
package com.qihoo.vue.configs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.text.TextUtils;

import com.qihoo.vue.QhException;

import java.io.File;
import java.util.UUID;

public class QhSticker {
    public enum Type {
        Unknown,
        Static,
        Dynamic // ResDir
    }

    /**
     * Enum constants are shared by everyone who uses them, so setId and setDate change the id or
     * name for every user of that constant.
     */
    public enum StickerType {
        SUBTITLE(0, "字幕"),
        STICKER(1, "贴图"),
        PIP_VIDEO(2, "画中画"),
        PIXELATION(3,"马赛克");

        public int id;
        public String name;

        StickerType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setDate(String name) {
            this.name = name;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    public String mId;
    public String mResource;
    public Bitmap mBitmap;
    public RectF mRect = new RectF();
    public Type mType = Type.Unknown;
    public StickerType stickerType;

    public long mBeginPlaybackInMs = 0;
    public long mEndPlaybackInMs = 0;

    /**
     * A fresh sticker gets a random UUID string as its id.
     */
    public QhSticker() {
        mId = UUID.randomUUID().toString();
    }

    /**
     * Keeps the source id and copies the rectangle's coordinates into this sticker's own RectF. It
     * then rebuilds type and bitmap by running setResource on the same path, which decodes the
     * file again.
     */
    public QhSticker(QhSticker sticker) {
        mId = sticker.getId();
        setPosition(sticker.getPosition().left, sticker.getPosition().top, sticker.getPosition().right, sticker.getPosition().bottom);
        setResource(sticker.getResource());
        setPlayback(sticker.getBeginPlayback(), sticker.getEndPlayback());
        setStickerType(sticker.getStickerType());
    }

    public long getBeginPlayback() {
        return mBeginPlaybackInMs;
    }

    public Bitmap getBitmap() { return mBitmap; }

    /**
     * 自V2.0.0版本，已去除贴图与剪辑的关联关系
     * @deprecated
     * @throws QhException
     */
    @Deprecated
    public QhClip getClip() throws QhException {
        throw new QhException(-21, "自V2.0.0版本，已去除贴图与剪辑的关联关系");
    }

    public long getEndPlayback() {
        return mEndPlaybackInMs;
    }

    public String getId() {
        return mId;
    }

    public RectF getPosition() {
        return mRect;
    }

    public String getResource() { return mResource; }

    public StickerType getStickerType() {
        return stickerType;
    }

    public Type getType() {
        return mType;
    }

    /**
     * A Static sticker also needs a decoded bitmap, so an image file that BitmapFactory cannot
     * decode leaves it unusable; Dynamic needs only a non-empty resource.
     */
    public boolean good() {
        if (mType == Type.Unknown)
            return false;

        boolean result = !TextUtils.isEmpty(mResource);

        if (result && mType == Type.Static)
            result = (mBitmap != null);

        return result;
    }

    /**
     * 自V2.0.0版本，该接口已废弃，请使用setResource()来设定贴图资源
     * @deprecated
     * @param bitmap
     * @throws QhException
     */
    @Deprecated
    public void setBitmap(Bitmap bitmap) throws QhException {
        throw new QhException(-21, "自V2.0.0版本，该接口已废弃，请使用setResource()来设定贴图资源");
    }

    /**
     * 自V2.0.0版本，已去除贴图与剪辑的关联关系
     * @deprecated
     * @param clip
     * @throws QhException
     */
    @Deprecated
    public void setClip(QhClip clip) throws QhException {
        throw new QhException(-21, "自V2.0.0版本，已去除贴图与剪辑的关联关系");
    }

    public void setId(String id) {
        mId = id;
    }

    /**
     * Times are stored as given, with no ordering check.
     */
    public void setPlayback(long beginPlaybackInMs, long endPlaybackInMs) {
        mBeginPlaybackInMs = beginPlaybackInMs;
        mEndPlaybackInMs = endPlaybackInMs;
    }

    /**
     * Writes into the rectangle currently held, which may be one a caller passed to
     * setPosition(RectF).
     */
    public void setPosition(double left, double top, double right, double bottom) {
        mRect.left = (float) left;
        mRect.top = (float) top;
        mRect.right = (float) right;
        mRect.bottom = (float) bottom;
    }

    /**
     * An existing regular file becomes Static with its bitmap decoded immediately, and an existing
     * directory becomes Dynamic. An empty or missing path becomes Unknown. Each branch sets
     * mBitmap, so an earlier image never survives a resource change.
     */
    public void setResource(String resource) {
        mResource = resource;

        if (!TextUtils.isEmpty(mResource)) {
            File file = new File(mResource);
            if (file.exists()) {
                if (file.isFile()) {
                    mType = Type.Static;
                    mBitmap = BitmapFactory.decodeFile(mResource);
                } else {
                    mType = Type.Dynamic;
                    mBitmap = null;
                }
            } else {
                mType = Type.Unknown;
                mBitmap = null;
            }
        } else {
            mType = Type.Unknown;
            mBitmap = null;
        }
    }

    public void setStickerType(StickerType stickerType) {
        this.stickerType = stickerType;
    }

    /**
     * Keeps the caller's RectF rather than copying it, so later changes on either side are shared.
     */
    public void setPosition(RectF rect) {
        mRect = rect;
    }
}
