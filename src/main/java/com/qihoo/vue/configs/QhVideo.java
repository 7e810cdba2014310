/*
 * Describes one overlay clip on the timeline, such as a picture-in-picture video or picture, as a
 * QhClip subclass that keeps placement, rotation, scale, mirroring, chroma keying, crop and clip
 * animation state in public fields. A start transition is active only while a frame count above
 * zero and a transition other than qh_transtion_end are both set, and getDuration shortens the
 * play duration by that transition's length. The copy constructor builds a new instance from the
 * source's file path, then replays the source's values through the setters and passes the keying
 * settings through ObjectUtil.clone.
 */
package com.qihoo.vue.configs;

import android.graphics.RectF;

import com.qihoo.vue.internal.utils.ObjectUtil;

public class QhVideo extends QhClip {
    /**
     * Overlay kind; the no-argument, path-only and time-range constructors leave it at PipVideo.
     */
    public Type mType = Type.PipVideo;

    public int indexEffect = -1;
    public boolean bAddEffect = false;

    /**
     * These defaults mean no transition: qh_transtion_end with zero frames and indexTransition at
     * -1, the same state clearTransition restores.
     */
    public QhTransition mStartTransition = QhTransition.qh_transtion_end;
    public int mFrameTransition = 0;
    public int indexTransition = -1;

    public boolean bAddPixelation = false;
    public String strIdPixelation;
    public boolean mbFaceMode = false;
    public String mStrFaceJsonPath;
    public int mWidth, mHeight;
    public float mAngle = 0;
    public float scale_w = 1f;
    public float scale_h = 1f;

    public int mirrorDirection = 0;

    public float centreX_Per = 0.5f;
    public float centreY_Per = 0.5f;

    public float pipColorPointOx;
    public float pipColorPointOy;

    public float getColorPointOy() {
        return pipColorPointOy;
    }

    public void setColorPointOffset(float ox, float oy){
        this.pipColorPointOx = ox;
        this.pipColorPointOy = oy;
    }


    public float getColorPointOx() {
        return pipColorPointOx;
    }

    public boolean mGreenEnabled = false;
    /**
     * Chroma key settings; the defaults are the colour 27, 157, 14 with alpha 1 and both mirror
     * factors at 1. As a non-static inner class, each instance is tied to the QhVideo that created
     * it.
     */
    public class GreenInfo{
        public int r =27;
        public int g =157;
        public int b =14;
        public int a =1;
        public float threshold = 1;
        public float diff_min = 0.1f;
        public float diff_max = 0.1f;
        public int x_mirror=1;
        public int y_mirror=1;
    }
    public GreenInfo mGreenInfo = new GreenInfo();

    public RectF rect_front;
    public RectF rect_after;

    /**
     * Both arrays must hold at least four values, read as left, top, right, bottom; each call
     * makes fresh RectF objects rather than keeping the arrays.
     */
    public void setPositionAnima(float[] front, float[] after) {
        this.rect_front = new RectF(front[0], front[1], front[2], front[3]);
        this.rect_after = new RectF(after[0], after[1], after[2], after[3]);
    }

    public RectF getAfterRectF() {
        return this.rect_after;
    }

    public RectF getFrontRectF() {
        return this.rect_front;
    }


    public QhVideo() {
    }

    public QhVideo(String fullFilePath) {
        this(fullFilePath, Type.PipVideo);
    }

    public QhVideo(String inFilePath, Type type) {
        super(inFilePath);
        mType = type;
    }

    public QhVideo(String inFilePath, long startTime, long endTime) {
        super(inFilePath, startTime, endTime);
    }

    public QhVideo(QhVideo that) {
        this(that, that.getSelfType());
    }

    /**
     * Chains through the path constructor, which sets PipVideo, then overwrites mType with the
     * requested type before copying the rest.
     */
    public QhVideo(QhVideo that, Type type) {
        this(that.getFilePath());
        mType = type;

        // Copies speed, time range, in and out points and frame count in one step, writing the
        // inherited fields directly.
        setSpeedRangeInOut(that.getSpeed(), that.getStartTime(), that.getEndTime(), that.in(), that.out(), that.frames());

        setId(that.getId());
        setVolume(that.getVolume());
        setPitchshift(that.getPitchshift());
        setTransition(that.getStartTransition());
        setWidth(that.getWidth());
        setHeight(that.getHeight());
        setPlayback(that.getBeginPlayback(), that.getEndPlayback());
        setColorPointOffset(that.getColorPointOx(), that.getColorPointOy());
        setPosition(that.getPosition());
        setAngle(that.getAngle());
        setScale(that.getScale_w(), that.getScale_h());
        setCentrePer(that.getCentreX_Per(), that.getCentreY_Per());
        setMirrorDirection(that.getMirrorDirection());
        setGreenEnabled(that.mGreenEnabled);
        // Assigned directly because setGreenEnabled only touches the flag; the copy gets whatever
        // ObjectUtil.clone returns for the source's settings.
        mGreenInfo = ObjectUtil.clone(that.getGreenInfo());
        setLut(that.getLut());
        setFrameTransition(that.getFrameTransition());

        setLayerCombine(that.getLayerCombine());
        setLayerIntensity(that.getLayerIntensity());
        setLayerAdjust(that.getLayerAdjust());
        setEffect(that.getEffect());

        setBeauty(that.getBeauty());

        setPixelationValue(that.isPixelation());
        setRecorderSubtitles(that.getRecorderSubtitles());
        setFocusType(that.getFocusType());
        setFocusIntensity(that.getFocusIntensity());

        // Copied by field because no setter exists for it. The crop values from setClipInfo and
        // the animation values from setClipAnimaInfo are not copied here, so they keep their
        // defaults.
        indexTransition = that.indexTransition;
    }

    /**
     * Keying counts as on only when the flag is set and settings exist, so a null mGreenInfo
     * disables it regardless of the flag.
     */
    public boolean isGreenEnabled() {
        return mGreenEnabled && mGreenInfo != null;
    }
    private void setGreenEnabled(boolean enable) {
        mGreenEnabled = enable;
    }
    public GreenInfo getGreenInfo() {
        return mGreenInfo;
    }

    /**
     * Silently ignored when mGreenInfo is null.
     */
    public void setXMirror(int Mirror){
        if(mGreenInfo!=null)
            mGreenInfo.x_mirror=Mirror;
    }
    public void setYMirror(int Mirror){
        if(mGreenInfo!=null)
            mGreenInfo.y_mirror=Mirror;
    }

    public void setScale(float w, float h) {
        scale_w = w;
        scale_h = h;
    }

    public float getScale_w() {
        return this.scale_w;
    }

    public float getScale_h() {
        return scale_h;
    }
    public float getAngle() {
        return this.mAngle;
    }

    public void setAngle(float angle) {
        this.mAngle = angle;
    }


    public boolean isDynamicChartlet() {
        return false;
    }


    public QhTransition getStartTransition() {
        return mStartTransition;
    }

    public Type getSelfType() {
        return mType;
    }


    /**
     * After this call, isExistTransition returns false.
     */
    public void clearTransition() {
        indexTransition = -1;
        mFrameTransition = 0;
        mStartTransition = QhTransition.qh_transtion_end;
    }

    public void setMirrorDirection(int direction) {
        this.mirrorDirection = direction;
    }

    public int getMirrorDirection() {
        return mirrorDirection;
    }

    public void setTransition(QhTransition aStartTransition) {
        this.mStartTransition = aStartTransition;
    }

    /**
     * Both conditions are needed: a transition type with 0 frames, or frames with the sentinel
     * type, counts as no transition.
     */
    public boolean isExistTransition() {
        return (mFrameTransition > 0 && mStartTransition != QhTransition.qh_transtion_end);
    }

    public void setFrameTransition(int frames) {
        mFrameTransition = frames;
    }

    public int getFrameTransition() {
        return mFrameTransition;
    }


    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public void setCentrePer(float x, float y) {
        this.centreX_Per = x;
        this.centreY_Per = y;
    }

    public float getCentreX_Per() {
        return centreX_Per;
    }

    public float getCentreY_Per() {
        return centreY_Per;
    }

    /**
     * Unpacks an ARGB int into fresh settings, so earlier threshold, diff and mirror values reset
     * to their defaults. For 0xFF1B9D0E, r = 0x1B = 27, g = 0x9D = 157 and b = 0x0E = 14; the
     * alpha byte is dropped and a stays 1. Passing -1 only turns keying off and keeps the old
     * settings.
     */
    public void setWipeColor(int color) {

        if (color != -1) {
            mGreenInfo = new GreenInfo();
            mGreenInfo.r = (color >> 16) & 0xFF;
            mGreenInfo.g = (color >> 8) & 0xFF;
            mGreenInfo.b = (color >> 0) & 0xFF;
            setGreenEnabled(true);
        } else {
            setGreenEnabled(false);
        }
    }

    public void setSpeedRangeInOut(double s, long l, long e, long in, long out, long total) {

        this.speed_ = s;
        this.mStartTimeInMs = l;
        this.mEndTimeInMs = e;
        this.in_ = in;
        this.out_ = out;
        this.frames_ = total;
    }

    /**
     * Pictures report 0, as does a zero play duration. Otherwise the transition's length,
     * converted from frames to milliseconds at QhElement.FPS, is taken off. For example, if that
     * conversion gives 500, a 4000 ms play duration yields 3500.
     */
    public long getDuration() {
        if (getType() == QhElement.Type.kPicture)
            return 0l;

        long duration = 0l;
        if (playDuration() == 0) {
            return 0l;
        }
        duration = playDuration();
        if (isExistTransition()) {
            duration -= QhElement.frame_to_ms(mFrameTransition, QhElement.FPS);
        }
        return duration;
    }

    public float clipLeft = 0;
    public float clipTop = 0;
    public float clipRight = 0;
    public float clipBottom = 0;

    public float clipCenterX = 0.5f;
    public float clipCenterY = 0.5f;

    public float clipPointLeftTop_x = 0;
    public float clipPointLeftTop_y = 0;

    public float clipPointRightTop_x = 0;
    public float clipPointRightTop_y = 0;

    public float clipPointLeftBottom_x = 0;
    public float clipPointLeftBottom_y = 0;

    public float clipPointRightBottom_x = 0;
    public float clipPointRightBottom_y = 0;

    public float clipWidth = 1.0f;
    public float clipHeight = 1.0f;

    public float clipWidthOrigin = 1.0f;
    public float clipHeightOrigin = 1.0f;


    /**
     * Parameters change name when stored: clipWidthPer and clipHeightPer go to clipWidth and
     * clipHeight, while the clipWidth and clipHeight arguments go to clipWidthOrigin and
     * clipHeightOrigin.
     */
    public void setClipInfo(float left, float top, float right, float bottom, float center_x, float center_y,
                            float pLeft_Top_x, float pLeft_Top_y,
                            float pRight_Top_x, float pRight_Top_y,
                            float pLeft_Bottom_x, float pLeft_Bottom_y,
                            float pRight_Bottom_x, float pRight_Bottom_y,
                            float clipWidthPer, float clipHeightPer,
                            float clipWidth, float clipHeight) {
        this.clipLeft = left;
        this.clipTop = top;
        this.clipRight = right;
        this.clipBottom = bottom;
        this.clipCenterX = center_x;
        this.clipCenterY = center_y;

        this.clipPointLeftTop_x = pLeft_Top_x;
        this.clipPointLeftTop_y = pLeft_Top_y;

        this.clipPointRightTop_x = pRight_Top_x;
        this.clipPointRightTop_y = pRight_Top_y;

        this.clipPointLeftBottom_x = pLeft_Bottom_x;
        this.clipPointLeftBottom_y = pLeft_Bottom_y;

        this.clipPointRightBottom_x = pRight_Bottom_x;
        this.clipPointRightBottom_y = pRight_Bottom_y;

        this.clipWidth = clipWidthPer;
        this.clipHeight = clipHeightPer;

        this.clipWidthOrigin = clipWidth;
        this.clipHeightOrigin = clipHeight;
    }
    /**
     * Returns 18 values in the same order as the setClipInfo parameters, so the array can be fed
     * back to it position by position.
     */
    public float[] getClipInfo() {
        return  new float[]{clipLeft, clipTop, clipRight, clipBottom, clipCenterX, clipCenterY,
                clipPointLeftTop_x, clipPointLeftTop_y, clipPointRightTop_x, clipPointRightTop_y,
                clipPointLeftBottom_x, clipPointLeftBottom_y, clipPointRightBottom_x, clipPointRightBottom_y
                , clipWidth, clipHeight, clipWidthOrigin, clipHeightOrigin};
    }

    /**
     * The pixel edges come from the corner points, left and top from the left-top point and right
     * and bottom from the right-bottom point, not from clipLeft and the other edge fields.
     */
    public float getPixelLeft() {
        return clipPointLeftTop_x;
    }

    public float getPixelTop() {
        return clipPointLeftTop_y;
    }

    public float getPixelRight( ) {
        return clipPointRightBottom_x;
    }
    public float getPixelBottom() {
        return clipPointRightBottom_y;
    }

    /**
     * Preallocated to 18 entries, matching the length of getClipInfo. setClipAnimaInfo replaces
     * both arrays with the caller's, so later changes to those arrays show through here.
     */
    public float[] clip_start  = new float[18];
    public float[] clip_end  = new float[18];
    public int clip_alpha = 0;
    public int clip_rotate = 0;
    public int clip_anima_frame = 0;
    public int clip_anima_frame_two = 0;
    public boolean template = false;
    public boolean clip_move_scale_have = false;

    public void setClipAnimaInfo(int frame, int frame_two, boolean template, boolean clip_move_scale_have, float[] start, float[] end, int alpha, int rotate) {
        this.clip_anima_frame = frame;
        this.clip_anima_frame_two = frame_two;
        this.template = template;
        this.clip_move_scale_have = clip_move_scale_have;
        this.clip_start = start;
        this.clip_end = end;
        this.clip_alpha = alpha;
        this.clip_rotate = rotate;
    }
    public int getClip_anima_frame() { return this.clip_anima_frame;}
    public int getClip_anima_frame_two() { return this.clip_anima_frame_two;}
    public float[] getClip_start() { return this.clip_start;}
    public float[] getClip_end() { return this.clip_end;}
    public int getClip_alpha() { return this.clip_alpha;}
    public int getClip_rotate() { return this.clip_rotate;}
    public boolean getTemplate() { return this.template;}
    public boolean isClip_move_scale_have() { return this.clip_move_scale_have;}

    /**
     * Overlay kinds, each with a display label returned by getName.
     */
    public enum Type {
        PipVideo("\u753b\u4e2d\u753b\u89c6\u9891"),
        Subtitle("\u5b57\u5e55"),
        Chartlet("\u8d34\u56fe"),
        PipPic("\u753b\u4e2d\u753b\u56fe\u7247"),
        Others("Others");

        public String name;

        Type(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

}
