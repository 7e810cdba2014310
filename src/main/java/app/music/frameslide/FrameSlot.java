package app.music.frameslide;

/**
 * One thumbnail cell of a timeline strip: the clip it belongs to and its place in that clip.
 * The strips read the pair as clipIndex/frameIndex or as index/offset; DataController sets both.
 */
public class FrameSlot {
    public int clipIndex;
    public int frameIndex;
    public int index;
    public int offset;
}
