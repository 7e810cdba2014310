package com.media.editor.video.data;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;

import app.log.SubtitleAnimaSet;
import com.media.editor.MediaApplication;
import com.media.editor.uiInterface.MediaStyle;
import com.media.editor.view.SubtitleView;
import com.qihoo.vue.configs.QhIntensityKeyFrame;
import com.qihoo.vue.configs.QhLayerCombine;
import com.qihoo.vue.internal.utils.ConvertDataUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of every sticker of the project (subtitle, chartlet, effect, picture-in-picture).
 * A sticker is shown on the time axis from startTime to endTime (ms); its index is the key of
 * editor_context's sticker map. Positions are fractions of the preview surface.
 */
public class BaseSticker extends BothAudioSticker implements Cloneable {

    private static final AtomicInteger NEXT_INDEX = new AtomicInteger(1);
    private static final float UNSET = ConvertDataUtils.transform_params_clip_defaul;

    public int index;
    public String id = "";
    public String type = BaseSticker.class.getName();
    public String path;
    public String sdcardPath;
    public String kind;
    public String materialId;
    public String text;
    public String mStrMediaId;
    public String pixel;
    public Integer pixelationBlock;
    public boolean vip;
    public MediaStyle mediaStyle = MediaStyle.normal;
    public int tail_pos;
    public JSONObject jSticker;

    public long startTime;
    public long endTime;
    public long lStartOffsetTime;

    public transient Bitmap bitmap;
    public int width;
    public int height;
    public int width_original;
    public int height_original;
    public int areaHeight;
    public float screenChangePer = 1f;
    public float per_w_h_show;
    public float rotateDeg;
    public float scaleFactor = 1f;
    public float scalePIP = 1f;
    public float translateX;
    public float translateY;
    public float centreX_Per = 0.5f;
    public float centreY_Per = 0.5f;
    public float pivotPerX = 0.5f;
    public float pivotPerY = 0.5f;
    public RectF position = new RectF();
    public int xMirror = 1;
    public int yMirror = 1;
    public int mirrorDirection;
    public int difference;
    public boolean widthToHuaFuMark;
    public boolean mbChartletPic;

    public int volume = 100;
    public boolean bVolumeEaseIn;
    public boolean bVolumeEaseOut;

    public QhLayerCombine layerCombine = QhLayerCombine.NORMAL;
    public int layerIntensity = 100;
    public QhIntensityKeyFrame blendIntensityKeyFrame = new QhIntensityKeyFrame();

    /** No crop, centred; the rest is not laid out yet (ConvertDataUtils' defaults). */
    public float transform_clip_left, transform_clip_top, transform_clip_right, transform_clip_bottom;
    public float transform_clip_center_x = 0.5f, transform_clip_center_y = 0.5f;
    public float clipPointLeftTop_x = UNSET, clipPointLeftTop_y = UNSET, clipPointRightTop_x = UNSET, clipPointRightTop_y = UNSET;
    public float clipPointLeftBottom_x = UNSET, clipPointLeftBottom_y = UNSET, clipPointRightBottom_x = UNSET, clipPointRightBottom_y = UNSET;
    public float clipWidth = UNSET, clipHeight = UNSET, transform_clip_width_origin = UNSET, transform_clip_height_origin = UNSET;
    public int leftMarginPIP, topMarginPIP, rightMarginPIP, bottomMarginPIP;

    public TreeMap<Long, KeyFrameData> mapKeyFrameDatas = new TreeMap<>();
    public TreeMap<Long, MaskKeyFrameData> mapMaskKeyFrameDatas = new TreeMap<>();
    public float mask_anchorx_now, mask_anchory_now, mask_theta_now;
    public float mask_bandwidth_now, mask_paralleldis_now, mask_radius_now;

    /** Clip animation (template PIP and subtitles). */
    public boolean template;
    public boolean clip_move_scale_have;
    public int clip_anmia_frame;
    public int clip_anmia_frame_two;
    public int clip_anmia_rotate_frame;
    public int clip_anmia_alpha_frame;
    public int clip_anmia_time_type;
    public float clip_anmia_time;
    public String clip_anmia_time_str;
    public float[] clip_anmia_start;
    public float[] clip_anmia_end;
    public float[] subtitle_rect_anmia_start;
    public float[] subtitle_rect_anmia_end;
    public transient SubtitleAnimaSet animaIn;
    public transient SubtitleAnimaSet animaOut;
    public boolean applyAnimaAble_mark;

    public BaseSticker() {
        index = NEXT_INDEX.getAndIncrement();
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public String getId() {
        return TextUtils.isEmpty(id) ? String.valueOf(index) : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Where the sticker's bitmap is written for the engine. */
    public String getSdcardPath() {
        if (TextUtils.isEmpty(sdcardPath)) {
            File dir = new File(MediaApplication.getAppContext().getCacheDir(), "sticker");
            dir.mkdirs();
            sdcardPath = new File(dir, "sticker_" + index + ".png").getAbsolutePath();
        }
        return sdcardPath;
    }

    public void setSdcardPath(String sdcardPath) {
        this.sdcardPath = sdcardPath;
    }

    public String getPixel() {
        return pixel;
    }

    public void setPixel(String pixel) {
        this.pixel = pixel;
    }

    public Integer getPixelationBlock() {
        return pixelationBlock;
    }

    public void setPixelationBlock(Integer block) {
        this.pixelationBlock = block;
    }

    public boolean isPixelation() {
        return !TextUtils.isEmpty(pixel);
    }

    // ---- time ----

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setRange(long start, long end) {
        startTime = start;
        endTime = end;
    }

    @Override
    public long getDuration() {
        return endTime - startTime;
    }

    @Override
    public long getOrgDuration() {
        return getDuration();
    }

    @Override
    public long getPlayOffsetTime() {
        return lStartOffsetTime;
    }

    public void setPlayOffsetTime(long offset) {
        lStartOffsetTime = offset;
    }

    // ---- geometry ----

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getRotateDeg() {
        return rotateDeg;
    }

    public void setRotateDeg(float rotateDeg) {
        this.rotateDeg = rotateDeg;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public float getScalePIP() {
        return scalePIP;
    }

    public void setScalePIP(float scalePIP) {
        this.scalePIP = scalePIP;
    }

    public float getTranslateX() {
        return translateX;
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }

    public float getCentreX_Per() {
        return centreX_Per;
    }

    public void setCentreX_Per(float centreX_Per) {
        this.centreX_Per = centreX_Per;
    }

    public float getCentreY_Per() {
        return centreY_Per;
    }

    public void setCentreY_Per(float centreY_Per) {
        this.centreY_Per = centreY_Per;
    }

    /** Left, top, right and bottom as fractions of the surface, as the export's sticker pictures are placed (QhSticker's order). */
    public void setPosition(double left, double top, double right, double bottom) {
        position = new RectF((float) left, (float) top, (float) right, (float) bottom);
    }

    public RectF getPosition() {
        return position;
    }

    /** A picture-in-picture as the engine's transform takes it: centre (x, y) and scale, as fractions of the frame. */
    public RectF getPositionPIP() {
        return new RectF(centreX_Per, centreY_Per, scalePIP, scalePIP);
    }

    public RectF getPositionPIPByKeyFrame(KeyFrameData frame) {
        return new RectF(frame.centreX_Per, frame.centreY_Per, frame.scalePIP, frame.scalePIP);
    }

    public int getXMirror() {
        return xMirror;
    }

    public int getYMirror() {
        return yMirror;
    }

    public void setMirrorBgHorizontal() {
        xMirror = -xMirror;
    }

    public void setMirrorBgPortait() {
        yMirror = -yMirror;
    }

    public int getMirrorDirection() {
        return mirrorDirection;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public QhLayerCombine getLayerCombine() {
        return layerCombine;
    }

    public void setLayerCombine(QhLayerCombine layerCombine) {
        this.layerCombine = layerCombine;
    }

    public int getLayerIntensity() {
        return layerIntensity;
    }

    public void setLayerIntensity(int layerIntensity) {
        this.layerIntensity = layerIntensity;
    }

    // ---- key frames ----

    public boolean hasKeyFrame() {
        return !mapKeyFrameDatas.isEmpty();
    }

    public void clearKeyFrameData() {
        mapKeyFrameDatas.clear();
        mapMaskKeyFrameDatas.clear();
    }

    /** Moves the key frames by offset (ms) and keeps them on this sticker; source gives the frames. */
    public void moveKeyFrames(long offset, BaseSticker source) {
        TreeMap<Long, KeyFrameData> moved = new TreeMap<>();
        for (Map.Entry<Long, KeyFrameData> entry : source.mapKeyFrameDatas.entrySet()) {
            long time = entry.getKey() + offset;
            entry.getValue().lTimeStart = time;
            moved.put(time, entry.getValue());
        }
        mapKeyFrameDatas = moved;
        removeDisabledKeyFrames();
    }

    /** Drops key frames that lie outside the sticker's length. */
    public void removeDisabledKeyFrames() {
        long duration = getDuration();
        mapKeyFrameDatas.entrySet().removeIf(e -> e.getKey() < 0 || e.getKey() > duration);
        mapMaskKeyFrameDatas.entrySet().removeIf(e -> e.getKey() < 0 || e.getKey() > duration);
    }

    /** Rescales the key-frame positions when the preview changes from (w0,h0) to (w1,h1). */
    public void deal_KeyFrames_ratio(float oldWidth, float oldHeight, float newWidth, float newHeight) {
        if (oldWidth <= 0 || oldHeight <= 0 || newWidth <= 0 || newHeight <= 0) {
            return;
        }
        float rx = newWidth / oldWidth;
        float ry = newHeight / oldHeight;
        for (KeyFrameData frame : mapKeyFrameDatas.values()) {
            frame.clipWidth *= rx;
            frame.clipHeight *= ry;
        }
    }

    // ---- subtitle animation ----

    public void setSubtitleAnima(SubtitleAnimaSet in, SubtitleAnimaSet out) {
        animaIn = in;
        animaOut = out;
    }

    public boolean applyAnimaAble() {
        return animaIn != null || animaOut != null;
    }

    /** Takes the view's current place as the rest state of the in/out animations. */
    public void changeAnimaProperty(SubtitleView.BaseChildView view) {
        if (animaIn != null) {
            animaIn.setInitialState(view);
        }
        if (animaOut != null) {
            animaOut.setInitialState(view);
        }
    }

    /** Shows the in/out animation state of the view at the current time (ms). */
    public void applyAnima(SubtitleView.BaseChildView view, long start, long end, long current) {
        if (animaIn != null && animaIn.getDuration() > 0 && current - start < animaIn.getDuration()) {
            animaIn.applyProgress(view, Math.max(0f, (current - start) / animaIn.getDuration()));
        } else if (animaOut != null && animaOut.getDuration() > 0 && end - current < animaOut.getDuration()) {
            animaOut.applyProgress(view, Math.max(0f, (end - current) / animaOut.getDuration()));
        } else if (animaIn != null) {
            animaIn.applyProgress(view, 1f);
        }
    }

    // ---- JSON (project drafts) ----

    public int buildJSON(JSONObject json) {
        return writeBase(json);
    }

    public int parseJSON(JSONObject json) {
        return readBase(json);
    }

    private int writeBase(JSONObject json) {
        try {
            buildJSON_do(json);
            json.put("index", index);
            json.put("type", type);
            json.put("path", path);
            json.put("kind", kind);
            json.put("materialId", materialId);
            json.put("mediaId", mStrMediaId);
            json.put("pixel", pixel);
            json.put("mediaStyle", mediaStyle.name());
            json.put("tailPos", tail_pos);
            json.put("startTime", startTime);
            json.put("endTime", endTime);
            json.put("playOffset", lStartOffsetTime);
            json.put("width", width);
            json.put("height", height);
            json.put("rotate", rotateDeg);
            json.put("scale", scaleFactor);
            json.put("scalePIP", scalePIP);
            json.put("translateX", translateX);
            json.put("translateY", translateY);
            json.put("centreX", centreX_Per);
            json.put("centreY", centreY_Per);
            // a picture-in-picture's crop: the share of its picture cut off each side
            json.put("clipLeft", transform_clip_left);
            json.put("clipTop", transform_clip_top);
            json.put("clipRight", transform_clip_right);
            json.put("clipBottom", transform_clip_bottom);
            json.put("areaHeight", areaHeight);
            json.put("volume", volume);
            json.put("xMirror", xMirror);
            json.put("yMirror", yMirror);
            json.put("layerIntensity", layerIntensity);
            if (layerCombine != null) {
                json.put("layerCombine", layerCombine.name());
            }
            // a picture-in-picture's keyframes: its place, size and turn from its start
            JSONArray keyFrames = new JSONArray();
            for (Map.Entry<Long, KeyFrameData> entry : mapKeyFrameDatas.entrySet()) {
                KeyFrameData frame = entry.getValue();
                keyFrames.put(new JSONObject().put("time", entry.getKey()).put("rotate", frame.rotateDeg)
                        .put("centreX", frame.centreX_Per).put("centreY", frame.centreY_Per).put("scalePIP", frame.scalePIP));
            }
            json.put("keyFrames", keyFrames);
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private int readBase(JSONObject json) {
        try {
            parseJSON_do(json);
            jSticker = json;
            index = json.optInt("index", index);
            while (NEXT_INDEX.get() <= index) {
                NEXT_INDEX.compareAndSet(NEXT_INDEX.get(), index + 1);
            }
            type = json.optString("type", type);
            path = json.optString("path", null);
            kind = json.optString("kind", null);
            materialId = json.optString("materialId", null);
            mStrMediaId = json.optString("mediaId", null);
            pixel = json.optString("pixel", null);
            mediaStyle = MediaStyle.valueOf(json.optString("mediaStyle", MediaStyle.normal.name()));
            tail_pos = json.optInt("tailPos");
            startTime = json.optLong("startTime");
            endTime = json.optLong("endTime");
            lStartOffsetTime = json.optLong("playOffset");
            width = json.optInt("width");
            height = json.optInt("height");
            rotateDeg = (float) json.optDouble("rotate", 0);
            scaleFactor = (float) json.optDouble("scale", 1);
            scalePIP = (float) json.optDouble("scalePIP", 1);
            translateX = (float) json.optDouble("translateX", 0);
            translateY = (float) json.optDouble("translateY", 0);
            centreX_Per = (float) json.optDouble("centreX", 0.5);
            centreY_Per = (float) json.optDouble("centreY", 0.5);
            transform_clip_left = (float) json.optDouble("clipLeft", 0);
            transform_clip_top = (float) json.optDouble("clipTop", 0);
            transform_clip_right = (float) json.optDouble("clipRight", 0);
            transform_clip_bottom = (float) json.optDouble("clipBottom", 0);
            areaHeight = json.optInt("areaHeight");
            volume = json.optInt("volume", 100);
            xMirror = json.optInt("xMirror", 1);
            yMirror = json.optInt("yMirror", 1);
            layerIntensity = json.optInt("layerIntensity", 100);
            if (json.has("layerCombine")) {
                layerCombine = QhLayerCombine.valueOf(json.optString("layerCombine"));
            }
            JSONArray keyFrames = json.optJSONArray("keyFrames");
            for (int i = 0; keyFrames != null && i < keyFrames.length(); i++) {
                JSONObject item = keyFrames.getJSONObject(i);
                KeyFrameData frame = new KeyFrameData();
                frame.lTimeStart = item.optLong("time");
                frame.rotateDeg = (float) item.optDouble("rotate", 0);
                frame.centreX_Per = (float) item.optDouble("centreX", 0.5);
                frame.centreY_Per = (float) item.optDouble("centreY", 0.5);
                frame.scalePIP = (float) item.optDouble("scalePIP", 1);
                mapKeyFrameDatas.put(frame.lTimeStart, frame);
            }
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    // ---- copies ----

    /** Copies the sticker's state into target; target keeps its own index. */
    public BaseSticker copyTo(BaseSticker target) {
        int targetIndex = target.index;
        JSONObject json = new JSONObject();
        writeBase(json);
        target.readBase(json);
        target.index = targetIndex;
        target.bitmap = bitmap;
        target.position = new RectF(position);
        target.mapKeyFrameDatas = new TreeMap<>(mapKeyFrameDatas);
        target.mapMaskKeyFrameDatas = new TreeMap<>(mapMaskKeyFrameDatas);
        target.animaIn = animaIn;
        target.animaOut = animaOut;
        return target;
    }

    /** Like copyTo; with sameid the copy also takes this sticker's index and id. */
    public BaseSticker deepCopyTo(BaseSticker target, boolean sameid) {
        copyTo(target);
        deepCopyTo_do(target, sameid);
        if (sameid) {
            target.index = index;
            target.id = id;
        }
        return target;
    }

    public BaseSticker copy() {
        BaseSticker sticker;
        try {
            sticker = getClass().newInstance();
        } catch (Exception e) {
            sticker = new BaseSticker();
        }
        return copyTo(sticker);
    }

    @Override
    public BaseSticker clone() {
        return copy();
    }
}
