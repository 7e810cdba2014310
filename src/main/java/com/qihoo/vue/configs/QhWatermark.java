/*
 * Holds a watermark overlay's resource path, bitmap and position rectangle, and forwards type
 * changes to the notifier inherited from PropertyData when one is set.
 */
package com.qihoo.vue.configs;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.qihoo.vue.internal.data.ConfigUpdateVideoType;
import com.qihoo.vue.internal.data.PropertyData;
import com.qihoo.vue.internal.data.PropertyNotifier;

public class QhWatermark extends PropertyData {


    public String path;
    public RectF mRect = new RectF(0, 0, 0, 0);
    public Bitmap mBitmap;

    public QhWatermark() {
    }

    public void updateVideoType(ConfigUpdateVideoType aSub) {
        // Read into a local once so the null check and the call use the same notifier; with no
        // notifier set, the update is dropped.
        PropertyNotifier notifier = mNotifyProperty;
        if (notifier != null) {
            notifier.updateVideoType(QhWatermark.this, null, aSub);
        }
    }

    public void setResource(String aPath) {
        path = aPath;
    }
    public String getResource() {
        return path;
    }

    /**
     * Writes into the existing RectF, so a rectangle previously returned by getPosition reflects
     * the new values.
     */
    public void setPosition(double l, double t, double r, double b) {
        mRect.left = (float) l;
        mRect.top = (float) t;
        mRect.right = (float) r;
        mRect.bottom = (float) b;
    }
    public RectF getPosition() {
        return mRect;
    }


    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }
    public Bitmap getBitmap() {
        return mBitmap;
    }

}
