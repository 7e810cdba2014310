package app.editor.common.view.frameslide;

import java.util.HashMap;
import java.util.Map;

/**
 * The stickers of one time segment of the sticker track, [startTime, endTime) in ms, by their index.
 */
public class StickerStore {

    public long startTime;
    public long endTime;
    public final Map<Integer, Object> stickers = new HashMap<>();

    public boolean contains(long time) {
        return time >= startTime && time < endTime;
    }

    public void updateSticker(int index, Object sticker) {
        stickers.put(index, sticker);
    }
}
