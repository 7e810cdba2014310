/*
 * Holds a watermark's box (left, top, right, bottom), image file path, kind, position slot and
 * optional text, and converts them to and from a JSONObject. buildJSON writes these values.
 * parseJSON reads them back and feeds the box through setPosition, so the parent class and this
 * class's fields agree, then loads the image at sdcardPath into the parent with setBitmap.
 * getSdcardPath(String) both builds and stores an image path, so a later buildJSON saves that
 * path.
 */
package com.media.editor.video.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.clip.FlowLogToFile;
import app.cloud.config.ResourceUtils;

import com.media.editor.R;
import com.media.editor.util.FileUtil;
import com.qihoo.vue.configs.QhWatermark;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class QEWaterMark extends QhWatermark {

    /**
     * Only this type value makes buildJSON and parseJSON carry the text field; the default type of
     * -1 leaves text out of the JSON.
     */
    public static final int TYPE_TXT = 1;

    public int type = -1;

    public double left;

    public double top;

    public double right;

    public double bottom;

    public int position;

    public String sdcardPath;

    /**
     * Defaults to the app name string resource, read when the object is constructed.
     */
    public String text = ResourceUtils.getString(R.string.app_name);   // 水印内容

    /**
     * Returns 1 on success and 0 when j is null or a put throws; after a throw, j may already hold
     * the keys put before it.
     */
    public int buildJSON(JSONObject j) {
        if (j == null) return 0;
        try {
            // The left edge is stored under the key "left_top" and parseJSON reads that same key,
            // so the two must change together.
            j.put("left_top", left);
            j.put("top", top);
            j.put("right", right);
            j.put("bottom", bottom);
            j.put("sdcardPath", sdcardPath);
            j.put("type", type);
            j.put("position", position);
            if (type == TYPE_TXT)
                j.put("text", text);
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }

        return 1;
    }

    public int parseJSON(JSONObject j) {
        if (j == null) return 0;
        try {
            // A missing or non-numeric key throws JSONException and returns 0; fields assigned
            // before the throw keep their new values and later ones are untouched.
            setPosition(j.getDouble("left_top"), j.getDouble("top"), j.getDouble("right"), j.getDouble("bottom"));
            left = j.getDouble("left_top");
            top = j.getDouble("top");
            right = j.getDouble("right");
            bottom = j.getDouble("bottom");
            sdcardPath = j.getString("sdcardPath");
            type = j.getInt("type");
            position = j.getInt("position");
            if (type == TYPE_TXT) {
                text = j.getString("text");
            }
            // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
            // and that null is still passed to setBitmap.
            Bitmap mBitmap = BitmapFactory.decodeFile(sdcardPath);
            setBitmap(mBitmap);
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }

        return 1;
    }

    public double getLeft() {
        return left;
    }

    public double getTop() {
        return top;
    }

    public double getRight() {
        return right;
    }

    public double getBottom() {
        return bottom;
    }

    public String getSdcardPath() {
        return sdcardPath;
    }

    public String getSdcardPath(String identify) {
        // Sets sdcardPath as a side effect; with identify "a1" the file name ends in
        // "_a1_water.png" inside the "watermark" folder.
        sdcardPath = FileUtil.getFolderPath("watermark") + File.separator+ FlowLogToFile.getInstance().getFileName() + "_" + identify + "_water.png";
        return sdcardPath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Keeps the four fields in step with the parent, so getLeft and the other getters report the
     * box last given through this method.
     */
    @Override
    public void setPosition(double left, double top, double right, double bottom) {
        super.setPosition(left, top, right, bottom);
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
