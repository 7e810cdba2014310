/*
 * Timeline data for stickers: the page count is computed the same way as for clips, but the total
 * duration is the longest original duration of any sticker in stickerMap rather than a sum, so
 * overlapping stickers do not add up.
 */
package app.music.frameslide;

import android.content.Context;

import com.media.editor.video.data.StickerObject;
import com.media.editor.view.frameslide.CutMusicSlideView;

import java.util.Map;

public class StickerSlide extends DataController {

    public StickerSlide(Context context) {
        super(context);
    }

    @Override
    public int getPageCount() {
        return contentWidth / CutMusicSlideView.boundDivisor;
    }

    @Override
    public long getMaxDuration() {
        Map<Integer, StickerObject> stickers = stickerMap;
        // Stays 0 when the map is null or empty, and null entries are skipped.
        long d = 0;
        if (stickers != null && stickers.size() > 0) {
            for (Object key : stickerMap.keySet()) {
                StickerObject object = stickerMap.get(key);
                if (object != null) {
                    if (d < object.getOrgDuration()) {
                        d = object.getOrgDuration();
                    }
                }
            }
        }
        return d;
    }

    @Override
    public long getTotalDuration() {
        return getMaxDuration();
    }
}
