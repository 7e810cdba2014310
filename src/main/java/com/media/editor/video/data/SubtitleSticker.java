/*
 * Models a text subtitle sticker: font, outline, shadow, background, up to six text strings and an
 * edit kind, saved to and restored from a JSONObject on top of BaseSticker's fields. createView
 * turns the stored settings into a SubtitleBean and hands it to a SubtitleTextHelper, choosing the
 * word-art or plain subtitle path by subtitleEditType. The helper reports back through the
 * SubtitleTextListener callbacks; subtitleTVSuccess stores the rendered view and bitmap on
 * curSticker and posts a StickerTypeEvent on the event bus. copy and clone make a new
 * SubtitleSticker with the style and text fields but no bitmap, recording the source's index as
 * parentIndex.
 */
package com.media.editor.video.data;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import app.editor.helper.SubtitleStickerLoader;
import app.editor.helper.SubtitleTextHelper;
import app.material.callback.SubtitleTextListener;

import com.media.editor.MediaApplication;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.material.bean.MaterialTypeEnum;
import com.media.editor.material.bean.SubtitleBean;
import com.media.editor.material.bean.SubtitleEditTypeEnum;
import com.media.editor.material.view.BaseSubtitleRelativeView;

import base.event.EventBusHelper;
import common.log.Logger2;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字幕贴纸
 */
public class SubtitleSticker extends BaseSticker implements SubtitleTextListener {
    /**
     * Tag for the Logger2 message written when createView cannot find the word-art style file.
     */
    public final String TAG = "SubtitleSticker";
    public String fontId;
    public String subtitleEditType; //编辑类型
    public String fontTypefacePath;
    public boolean fontTypefaceVip;
    public String fontColor;
    /**
     * parseJSON also sets -1 when the key is missing or not a number, and buildJSON resets the
     * field to -1 after a failed put.
     */
    public float fontAlpha = -1;// 字幕整体透明度
    /**
     * parseJSON reads this with getInt, so a saved fraction such as 2.5 loads back as 2; a missing
     * key gives -1.
     */
    public float fontOutlineSize = -1;// 描边大小
    public String fontOutlineColor;// 描边颜色
    /**
     * Like the outline Y offset, this is read back with getInt, so fractions are truncated and a
     * missing key gives 0.
     */
    public float fontOutlineX;// 描边偏移x
    public float fontOutlineY;// 描边偏移y
    /**
     * Read back by parsing the stored value's text form, so 0.5 survives intact, unlike the fields
     * read with getInt.
     */
    public float fontProjectionAlpha = -1;// 阴影透明度
    public float fontProjectionWidth = -1;// 阴影大小
    public String fontProjectionColor;// 阴影颜色
    public float fontProjectionX = 0;// 阴影偏移x
    public float fontProjectionY = 0;// 阴影偏移y
    /**
     * Passed to the bean only on the word-art path of createView.
     */
    public boolean isIndependent;
    public String jsonArtText;
    /**
     * Copied by copy but neither written by buildJSON nor read by parseJSON, so it does not
     * survive a save and load.
     */
    public String anim;
    public String position;
    /**
     * parseJSON falls back to 0, not -1, when the key is missing or not an integer; only the
     * word-art path passes it to the bean.
     */
    public int lines = -1;// 行数

    /**
     * Set by copy to the source sticker's index; it is not saved in JSON.
     */
    public int parentIndex;//父类index

    /**
     * The main text; the word-art path passes only this one, while the plain subtitle path passes
     * text through text6.
     */
    public String text;

    public String text2;

    public String text3;

    public String text4;

    public String text5;

    public String text6;

    /**
     * Copied by copy but not saved in JSON.
     */
    public String propertyIndex;

    /**
     * Built in the constructor with this sticker as its listener; createView uses only
     * multiSubtitleTextViewHelper.
     */
    public SubtitleStickerLoader subtitleTextViewHelper;

    /**
     * Defaults to 1f here, but parseJSON uses 255 when the key is missing.
     */
    public float backgroundAlpha = 1f;
    public int backgroundRadius;
    /**
     * parseJSON uses "none" when this key is missing, while the other colours fall back to an
     * empty string.
     */
    public String backgroundColor;
    public int faceTitleMaxSize = -1;
    public SubtitleTextHelper multiSubtitleTextViewHelper;

    public int nScaleByScreen = 0;
    public boolean needExport = true;
    /**
     * Set by subtitleTVSuccess to the rendered view, which may be null.
     */
    public View view;
    /**
     * Points at this object from the constructor; createView reads the word-art path from it and
     * subtitleTVSuccess stores its results on it, so reassigning it redirects where the view and
     * bitmap land and which sticker the event carries.
     */
    public SubtitleSticker curSticker;

    /**
     * Copies BaseSticker's fields through copyTo, then the style and text fields; view,
     * jsonArtText, faceTitleMaxSize, nScaleByScreen and needExport are not copied and keep the new
     * object's defaults, and the copy's helpers and curSticker are its own from its constructor.
     */
    public BaseSticker copy() {
        SubtitleSticker sticker = new SubtitleSticker();
        super.copyTo(sticker);
        // The copy records the source's index, not the source's own parentIndex, so copying a copy
        // points at the immediate source.
        sticker.parentIndex = this.getIndex();
        // Runs after copyTo, so the copy starts with no bitmap even if copyTo carried one over.
        sticker.setBitmap(null);
        sticker.fontTypefacePath = this.fontTypefacePath;
        sticker.fontColor = this.fontColor;
        sticker.fontAlpha = this.fontAlpha;
        sticker.fontId = this.fontId;
        sticker.fontOutlineSize = this.fontOutlineSize;
        sticker.fontOutlineColor = this.fontOutlineColor;
        sticker.fontOutlineX = this.fontOutlineX;
        sticker.fontOutlineY = this.fontOutlineY;
        sticker.fontProjectionAlpha = this.fontProjectionAlpha;
        sticker.fontProjectionWidth = this.fontProjectionWidth;
        sticker.fontProjectionColor = this.fontProjectionColor;
        sticker.fontProjectionX = this.fontProjectionX;
        sticker.fontProjectionY = this.fontProjectionY;
        sticker.isIndependent = this.isIndependent;
        sticker.subtitleEditType = this.subtitleEditType;
        sticker.textJsonPropertyPath = this.textJsonPropertyPath;
        sticker.text = this.text;
        sticker.text2 = this.text2;
        sticker.text3 = this.text3;
        sticker.text4 = this.text4;
        sticker.text5 = this.text5;
        sticker.text6 = this.text6;
        sticker.propertyIndex = this.propertyIndex;
        sticker.anim = this.anim;
        sticker.fontTypefaceVip = this.fontTypefaceVip;
        sticker.lines = this.lines;
        sticker.position = this.position;
        sticker.backgroundAlpha = this.backgroundAlpha;
        sticker.backgroundColor = this.backgroundColor;
        sticker.backgroundRadius = this.backgroundRadius;
        return sticker;
    }

    public SubtitleSticker() {
        super();
        // Uses the runtime class name, so a subclass built through super() gets its own class name
        // here; both helpers report back to this object.
        type = getClass().getName();
        subtitleTextViewHelper = new SubtitleStickerLoader();
        subtitleTextViewHelper.setListener(this);
        multiSubtitleTextViewHelper = new SubtitleTextHelper();
        multiSubtitleTextViewHelper.setSubtitleListener(this);
        curSticker = this;
    }

    /**
     * The result of super.parseJSON is ignored. Every key has its own try, so a missing or
     * mistyped key gives that field its default and the rest still load. A null json makes each inner
     * read fail to its default, so the outer catch returning 0 is reached only by an exception
     * outside those inner blocks.
     */
    @Override
    public int parseJSON(JSONObject json) {
        super.parseJSON(json);
        try {
            try {
                text = json.getString("text");
            } catch (Exception e) {
                text = "";
            }
            try {
                subtitleEditType = json.getString("subtitleEditType");
            } catch (Exception e) {
                subtitleEditType = "";
            }
            // Unlike the keys around it, this read has no inner try; if json is null when
            // execution reaches here, it throws into the outer catch, which returns 0 after only
            // text and subtitleEditType were reset to "".
            textJsonPropertyPath = json.optString("textJsonPropertyPath", "");
            try {
                fontTypefacePath = json.getString("fontTypefacePath");
            } catch (Exception e) {
                fontTypefacePath = "";
            }
            try {
                fontColor = json.getString("fontColor");
            } catch (Exception e) {
                fontColor = "";
            }
            try {
                fontId = json.getString("fontId");
            } catch (Exception e) {
                fontId = "";
            }
            try {
                // buildJSON stores a number, getString gives its text form such as "0.8", and
                // parseFloat restores 0.8; a missing key or unparsable text gives -1.
                fontAlpha = Float.parseFloat(json.getString("fontAlpha"));
            } catch (Exception e) {
                fontAlpha = -1;
            }
            try {
                // getInt truncates a stored float, so an outline size of 3.7 loads as 3.
                fontOutlineSize = json.getInt("fontOutlineSize");
            } catch (Exception e) {
                fontOutlineSize = -1;
            }
            try {
                fontOutlineColor = json.getString("fontOutlineColor");
            } catch (Exception e) {
                fontOutlineColor = "";
            }
            try {
                fontOutlineX = json.getInt("fontOutlineX");
            } catch (Exception e) {
                fontOutlineX = 0;
            }
            try {
                fontOutlineY = json.getInt("fontOutlineY");
            } catch (Exception e) {
                fontOutlineY = 0;
            }
            try {
                fontProjectionAlpha = Float.parseFloat(json.getString("fontProjectionAlpha"));
            } catch (Exception e) {
                fontProjectionAlpha = -1;
            }
            try {
                fontProjectionWidth = json.getInt("fontProjectionWidth");
            } catch (Exception e) {
                fontProjectionWidth = -1;
            }
            try {
                fontProjectionColor = json.getString("fontProjectionColor");
            } catch (Exception e) {
                fontProjectionColor = "";
            }
            try {
                fontProjectionX = json.getInt("fontProjectionX");
            } catch (Exception e) {
                fontProjectionX = 0;
            }
            try {
                fontProjectionY = json.getInt("fontProjectionY");
            } catch (Exception e) {
                fontProjectionY = 0;
            }
            try {
                isIndependent = json.getBoolean("isIndependent");
            } catch (Exception e) {
                isIndependent = false;
            }

            // text is read a second time with the same key and fallback, so the result matches the
            // first read.
            try {
                text = json.getString("text");
            } catch (Exception e) {
                text = "";
            }
            try {
                text2 = json.getString("text2");
            } catch (Exception e) {
                text2 = "";
            }
            try {
                text3 = json.getString("text3");
            } catch (Exception e) {
                text3 = "";
            }
            try {
                text4 = json.getString("text4");
            } catch (Exception e) {
                text4 = "";
            }
            try {
                text5 = json.getString("text5");
            } catch (Exception e) {
                text5 = "";
            }
            try {
                text6 = json.getString("text6");
            } catch (Exception e) {
                text6 = "";
            }
            try {
                fontTypefaceVip = json.getBoolean("fontTypefaceVip");
            } catch (Exception e) {
                fontTypefaceVip = false;
            }

            try {
                lines = json.getInt("lines");
            } catch (Exception e) {
                // 0 here differs from the field's initial -1.
                lines = 0;
            }

            try {
                position = json.getString("position");
            } catch (Exception e) {
                position = "";
            }
            try {
                backgroundRadius = json.getInt("backgroundRadius");
            } catch (Exception e) {
                backgroundRadius = 0;
            }
            try {
                backgroundColor = json.getString("backgroundColor");
            } catch (Exception e) {
                backgroundColor = "none";
            }
            try {
                // buildJSON writes a float but getInt reads it, so 1.0 loads as 1 and 0.5 as 0; a
                // missing key gives 255.
                backgroundAlpha = json.getInt("backgroundAlpha");
            } catch (Exception e) {
                backgroundAlpha = 255;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        return 1;
    }

    /**
     * json must not be null, because only JSONException is caught. The result of super.buildJSON is
     * ignored, and only a failure on the first "text" put sets the result to 0. All other failures
     * are printed and skipped.
     */
    @Override
    public int buildJSON(JSONObject json) {
        // Base fields are written first, so any key reused below replaces the base value in json.
        super.buildJSON(json);

        // Only the first "text" put below can set this to 0; every later failure is printed and
        // skipped.
        int result = 1;
        try {
            json.put("text", text);
        } catch (JSONException e) {
            e.printStackTrace();
            result = 0;
        }
        try {
            json.put("subtitleEditType", subtitleEditType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("textJsonPropertyPath", textJsonPropertyPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("fontTypefacePath", fontTypefacePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("fontColor", fontColor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("fontAlpha", fontAlpha);
        } catch (JSONException e) {
            e.printStackTrace();
            // A failed put resets the field itself to -1, changing the in-memory sticker; most
            // other failed puts only print.
            fontAlpha = -1;
        }
        try {
            json.put("fontOutlineSize", fontOutlineSize);
        } catch (JSONException e) {
            e.printStackTrace();
            fontOutlineSize = -1;
        }
        try {
            json.put("fontOutlineColor", fontOutlineColor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("fontOutlineX", fontOutlineX);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("fontOutlineY", fontOutlineY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("fontProjectionAlpha", fontProjectionAlpha);
        } catch (JSONException e) {
            e.printStackTrace();
            fontProjectionAlpha = -1;
        }
        try {
            json.put("fontProjectionWidth", fontProjectionWidth);
        } catch (JSONException e) {
            e.printStackTrace();
            fontProjectionWidth = -1;
        }
        try {
            json.put("fontProjectionColor", fontProjectionColor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("fontProjectionX", fontProjectionX);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("fontProjectionY", fontProjectionY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("isIndependent", isIndependent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // "text" is put again under the same key; put replaces the earlier value, so json
            // still holds one "text" entry.
            json.put("text", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("fontId", fontId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            json.put("text2", text2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("text3", text3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("text4", text4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("text5", text5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("text6", text6);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("fontTypefaceVip", fontTypefaceVip);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            json.put("lines", lines);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("position", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Written as a number; parseJSON reads it back with getInt, which drops any fraction.
            json.put("backgroundAlpha", backgroundAlpha);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("backgroundRadius", backgroundRadius);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("backgroundColor", backgroundColor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 得到编辑类型
     *
     * @return 编辑类型，为空时返回空字符串
     */
    public String getEditType() {
        return subtitleEditType == null ? "" : subtitleEditType;
    }

    /**
     * 设置编辑类型
     *
     * @param type 编辑类型
     */
    public void setEditType(String type) {
        this.subtitleEditType = type;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String t) {
        this.text = t;
    }

    public String getFontId() {
        return fontId;
    }

    public void setFontId(String id) {
        this.fontId = id;
    }

    public float getFontAlpha() {
        return fontAlpha;
    }

    public void setFontAlpha(float a) {
        this.fontAlpha = a;
    }

    public String getFontTypefacePath() {
        return fontTypefacePath;
    }

    public void setFontTypefacePath(String path) {
        this.fontTypefacePath = path;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String color) {
        this.fontColor = color;
    }

    public float getFontOutlineSize() {
        return fontOutlineSize;
    }

    public void setFontOutlineSize(float outlineSize) {
        this.fontOutlineSize = outlineSize;
    }

    public String getFontOutlineColor() {
        return fontOutlineColor;
    }

    public void setFontOutlineColor(String outlineColor) {
        this.fontOutlineColor = outlineColor;
    }

    public float getFontOutlineX() {
        return fontOutlineX;
    }

    public void setFontOutlineX(float outlineX) {
        this.fontOutlineX = outlineX;
    }

    public float getFontOutlineY() {
        return fontOutlineY;
    }

    /**
     * Takes an int while the field and getter are float, so a caller holding a float offset must
     * convert it first.
     */
    public void setFontOutlineY(int outlineY) {
        this.fontOutlineY = outlineY;
    }

    public float getFontProjectionAlpha() {
        return fontProjectionAlpha;
    }

    public void setFontProjectionAlpha(float projectionAlpha) {
        this.fontProjectionAlpha = projectionAlpha;
    }

    public float getFontProjectionWidth() {
        return fontProjectionWidth;
    }

    public void setFontProjectionWidth(float projectionWidth) {
        this.fontProjectionWidth = projectionWidth;
    }

    public String getFontProjectionColor() {
        return fontProjectionColor;
    }

    public void setFontProjectionColor(String projectionColor) {
        this.fontProjectionColor = projectionColor;
    }

    public float getFontProjectionX() {
        return fontProjectionX;
    }

    public void setFontProjectionX(float projectionX) {
        this.fontProjectionX = projectionX;
    }

    public float getFontProjectionY() {
        return fontProjectionY;
    }

    public void setFontProjectionY(float projectionY) {
        this.fontProjectionY = projectionY;
    }

    public boolean isIndependent() {
        return isIndependent;
    }

    public void setIndependent(boolean independent) {
        this.isIndependent = independent;
    }

    public int getParentIndex() {
        return parentIndex;
    }

    public String getText2() {
        return text2;
    }

    public String getText3() {
        return text3;
    }

    public String getText4() {
        return text4;
    }

    public String getText5() {
        return text5;
    }

    public String getText6() {
        return text6;
    }

    public String getPropertyIndex() {
        return propertyIndex;
    }

    public void setPropertyIndex(String propertyIndex) {
        this.propertyIndex = propertyIndex;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public void setText4(String text4) {
        this.text4 = text4;
    }

    public void setText5(String text5) {
        this.text5 = text5;
    }

    public void setText6(String text6) {
        this.text6 = text6;
    }


    public boolean isFontTypefaceVip() {
        return fontTypefaceVip;
    }

    public void setFontTypefaceVip(boolean fontTypefaceVip) {
        this.fontTypefaceVip = fontTypefaceVip;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * Builds the bean for the word-art path only; the plain subtitle path constructs SubtitleBean
     * directly, so overriding this changes word-art rendering alone.
     */
    public SubtitleBean makeSubtitleBean() {
        return new SubtitleBean();
    }

    public void createView() {
        // Same as createView(true); the flag is passed to the bean through setRecover.
        createView(true);
    }

    public void createView(boolean recover) {
        // Nothing is requested when subtitleEditType is null or empty, or when it matches neither
        // the WORDART nor the SUBTITLE name.
        if (TextUtils.isEmpty(subtitleEditType)) {
            return;
        }
        if (SubtitleEditTypeEnum.WORDART.getName().equals(subtitleEditType)) {
            // The style file path comes from curSticker, while every other value comes from this
            // object; they match unless curSticker was reassigned.
            String jsonPath = curSticker.getTextJsonPropertyPath();
            // Without an existing style file, only a log line is written and no view is requested,
            // so no callback follows.
            if (TextUtils.isEmpty(jsonPath) || !new File(jsonPath).exists()) {
                Logger2.log(TAG, "字幕恢复失败 jsonPath is null or not exist");
                return;
            }
            SubtitleBean subtitleBeanWorkSpace = makeSubtitleBean();
            subtitleBeanWorkSpace.setJsonFilePath(jsonPath);
            subtitleBeanWorkSpace.setFontTypefacePath(this.fontTypefacePath);
            subtitleBeanWorkSpace.setFontColor(this.fontColor);
            subtitleBeanWorkSpace.setFontAlpha(this.fontAlpha);
            subtitleBeanWorkSpace.setFontid(this.fontId);
            subtitleBeanWorkSpace.setFontOutlineSize(this.fontOutlineSize);
            subtitleBeanWorkSpace.setFontOutlineColor(this.fontOutlineColor);
            subtitleBeanWorkSpace.setFontOutlineX(this.fontOutlineX);
            subtitleBeanWorkSpace.setFontOutlineY(this.fontOutlineY);
            subtitleBeanWorkSpace.setFontProjectionAlpha(this.fontProjectionAlpha);
            subtitleBeanWorkSpace.setFontProjectionWidth(this.fontProjectionWidth);
            subtitleBeanWorkSpace.setFontProjectionColor(this.fontProjectionColor);
            subtitleBeanWorkSpace.setFontProjectionX(this.fontProjectionX);
            subtitleBeanWorkSpace.setFontProjectionY(this.fontProjectionY);
            subtitleBeanWorkSpace.backgroundColor = backgroundColor;
            subtitleBeanWorkSpace.backgroundAlpha = backgroundAlpha;
            subtitleBeanWorkSpace.backgroundRadius = backgroundRadius;
            subtitleBeanWorkSpace.setIndependent(isIndependent);
            subtitleBeanWorkSpace.setText(this.text);
            // The sticker's index in string form, so index 7 gives "7", identifies this sticker to
            // the helper.
            subtitleBeanWorkSpace.setStickerId("" + getIndex());
            subtitleBeanWorkSpace.setRecover(recover);
            subtitleBeanWorkSpace.setFontTypefaceVip(this.fontTypefaceVip);
            subtitleBeanWorkSpace.lines = this.lines;
            // Rendering runs in the helper; its result comes back through subtitleTVSuccess or
            // subtitleTVFail, since this sticker is its listener.
            multiSubtitleTextViewHelper.addSubtitle(MediaApplication.getAppContext(), subtitleBeanWorkSpace);
        } else if (SubtitleEditTypeEnum.SUBTITLE.getName().equals(subtitleEditType)) {
            // The plain subtitle path passes all six texts and the sticker's own path as the
            // background file, but no colours, outline, shadow, background settings or lines.
            SubtitleBean subtitleBeanWorkSpace = new SubtitleBean();
            subtitleBeanWorkSpace.setStickerId("" + getIndex());
            subtitleBeanWorkSpace.setFontTypefacePath(this.fontTypefacePath);
            subtitleBeanWorkSpace.setFontid(this.fontId);
            subtitleBeanWorkSpace.setBgFilePath(this.getPath());
            subtitleBeanWorkSpace.setJsonFilePath(this.getTextJsonPropertyPath());
            subtitleBeanWorkSpace.setText(this.text);
            subtitleBeanWorkSpace.setText2(this.text2);
            subtitleBeanWorkSpace.setText3(this.text3);
            subtitleBeanWorkSpace.setText4(this.text4);
            subtitleBeanWorkSpace.setText5(this.text5);
            subtitleBeanWorkSpace.setText6(this.text6);
            subtitleBeanWorkSpace.setRecover(recover);
            subtitleBeanWorkSpace.setFontTypefaceVip(this.fontTypefaceVip);
            multiSubtitleTextViewHelper.addSubtitle(MediaApplication.getAppContext(), subtitleBeanWorkSpace);
        }
    }

    @Override
    public void subtitleTVSuccess(String stickerId, String bgFilePath, Bitmap bitmap, float rate, BaseSubtitleRelativeView mBaseSubtitleRelativeView, SubtitleBean item) {
        // View and bitmap are stored on curSticker before the null check, so a null view still
        // replaces the previous view and bitmap.
        curSticker.setView(mBaseSubtitleRelativeView);
        curSticker.setBitmap(bitmap);
        if (mBaseSubtitleRelativeView == null) {
            return;
        }
        // The view is tagged with curSticker's index, and the event posted next carries curSticker
        // with the SUBTITLE material type.
        mBaseSubtitleRelativeView.setStickerId(curSticker.getIndex());
        EventbusEvents.StickerTypeEvent event = new EventbusEvents.StickerTypeEvent();
        event.sticker = curSticker;
        event.type = MaterialTypeEnum.SUBTITLE;
        EventBusHelper.post(event);

    }

    /**
     * A failed render is ignored, so view and bitmap keep their previous values.
     */
    @Override
    public void subtitleTVFail(String bgFilePath) {

    }


    /**
     * Delegates to copy, so a clone gets the source's index as parentIndex and no bitmap; a
     * subclass that overrides copy changes clone too.
     */
    @Override
    public BaseSticker clone() {
        return copy();
    }

    /** File of the word-art / multi-layer text style this subtitle was made from. */
    public String textJsonPropertyPath = "";

    public String getTextJsonPropertyPath() {
        return textJsonPropertyPath;
    }

    public void setTextJsonPropertyPath(String path) {
        textJsonPropertyPath = path;
    }
}
