package lib.media.core.slide.frame;

/**
 * One thumbnail frame of a clip on a timeline track: the clip it belongs to.
 */
public class FrameItem {
    public int clipIndex;

    public FrameItem() {
    }

    public FrameItem(int clipIndex) {
        this.clipIndex = clipIndex;
    }
}
