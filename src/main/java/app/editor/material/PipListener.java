/*
 * Receives add, remove and update events for picture-in-picture stickers and audio clips;
 * AudioStickerManager fires only the two add events.
 */
package app.editor.material;

import com.media.editor.material.BaseAudioBean;
import com.media.editor.video.data.PIPVideoSticker;

public interface PipListener {

    void onStickerAdded(PIPVideoSticker sticker);

    void onStickerRemoved(PIPVideoSticker sticker);

    void onStickerUpdated(PIPVideoSticker sticker);

    void onAudioAdded(BaseAudioBean audio);

    void onAudioRemoved(BaseAudioBean audio);

    void onAudioUpdated(BaseAudioBean audio);

}
