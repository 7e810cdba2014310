/*
 * An image sticker adds no JSON keys of its own to the base sticker data. After parsing, it loads
 * the image at the stored path, rotates it to match the file's EXIF orientation and hands the
 * result to setBitmap. clone makes a fresh instance and returns what the base deep copy produces.
 */
package com.media.editor.video.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.cloud.config.BitmapSaver;

import org.json.JSONObject;

public class ChartletSticker extends BaseSticker{

    public ChartletSticker() {
        type = ChartletSticker.class.getName();
    }

    @Override
    public int buildJSON(JSONObject json) {
        int iRet = super.buildJSON(json);

        return iRet;
    }

    @Override
    public int parseJSON(JSONObject json) {

        int iRet = super.parseJSON(json);

        //region -----解决旋转异常-----
        Bitmap bitmap;
        int bitmapRotate = 0;
        String strPath ;
        strPath = getPath();
        if(!TextUtils.isEmpty(strPath)){
            // The rotation stays 0 when the path is null or empty, so no EXIF lookup runs.
            bitmapRotate = BitmapSaver.getExifRotation(strPath);
        }
        // Decoding an empty, missing or unreadable path returns null, which skips the rotate step
        // and reaches setBitmap as null.
        bitmap = BitmapFactory.decodeFile(strPath);
        if (bitmap != null) {
            bitmap = BitmapSaver.rotateBitmap(bitmap, bitmapRotate, true);
        }

        setBitmap(bitmap);

        //endregion

        return iRet;
    }

    @Override
    public BaseSticker clone() {
        ChartletSticker dstSticker = new ChartletSticker();

        return super.deepCopyTo(dstSticker, false);
    }
}
