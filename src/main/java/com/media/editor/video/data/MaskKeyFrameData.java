package com.media.editor.video.data;

/**
 * One key frame of a picture-in-picture mask at lTimeStart (ms from the sticker's start).
 */
public class MaskKeyFrameData {
    public long lTimeStart;
    public float mask_anchorx_now, mask_anchory_now, mask_theta_now;
    public float mask_bandwidth_now, mask_paralleldis_now, mask_radius_now;
}
