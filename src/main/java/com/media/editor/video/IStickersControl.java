package com.media.editor.video;

import com.media.editor.video.data.BaseSticker;
import java.util.Map;

/**
 * Implemented by editor_context and by its facade StickerController.
 */
public interface IStickersControl {

    Map<Integer, BaseSticker> getStickerMap();
    BaseSticker getSticker(int id);
    void removeSticker(int id, boolean trackEdit);
    void updateSticker(BaseSticker sticker, boolean trackEdit, boolean updateUi);
    void addSticker(BaseSticker sticker, boolean trackEdit, boolean updateUi);
}
