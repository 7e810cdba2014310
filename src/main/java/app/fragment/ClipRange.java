package app.fragment;

import lib.media.core.slide.frame.FrameItem;

import java.util.List;

/**
 * Where one clip lies on a timeline strip (left and right edges in px) and the thumbnail frames
 * drawn in it.
 */
public class ClipRange {
    public int index;
    public int clipIndex;
    public int left;
    public int right;
    public List<FrameItem> frames;
}
