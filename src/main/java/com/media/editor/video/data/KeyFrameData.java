package com.media.editor.video.data;

/**
 * One key frame of a picture-in-picture sticker: its crop and placement at lTimeStart (ms from
 * the sticker's start).
 */
public class KeyFrameData {
    public long lTimeStart;
    public float rotateDeg;
    public float transform_clip_left, transform_clip_top, transform_clip_right, transform_clip_bottom;
    public float transform_clip_center_x, transform_clip_center_y;
    public float clipPointLeftTop_x, clipPointLeftTop_y, clipPointRightTop_x, clipPointRightTop_y;
    public float clipPointLeftBottom_x, clipPointLeftBottom_y, clipPointRightBottom_x, clipPointRightBottom_y;
    public float clipWidth, clipHeight, transform_clip_width_origin, transform_clip_height_origin;
    /** Its place: centre and scale as fractions of the frame, as BaseSticker keeps them. */
    public float centreX_Per = 0.5f, centreY_Per = 0.5f, scalePIP = 1f;
}
