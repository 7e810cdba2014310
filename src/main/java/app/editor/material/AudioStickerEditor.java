/*
 * Declares the editing operations for picture-in-picture video stickers and audio clips: reading
 * the two lists, inserting, replacing, removing and updating items, splitting and trimming audio,
 * applying pitch and inflexion changes, and finding the sticker at a time. AudioStickerManager
 * implements it by forwarding each call to another AudioStickerEditor, and adds listener calls on
 * some inserts.
 */
package app.editor.material;

import com.media.editor.material.BaseAudioBean;
import com.media.editor.video.data.PIPVideoSticker;

import java.util.List;

public interface AudioStickerEditor {

    interface RangeListener {
        void onRangeChanged(int start, int end, int value, int maxValue);
    }

    List<PIPVideoSticker> getStickerList();

    List<BaseAudioBean> getAudioList();

    void setAudioList(List<BaseAudioBean> list);

    void replaceSticker(int idx, PIPVideoSticker s, boolean needUpdate, boolean bUndo);

    void updatePipVideo(PIPVideoSticker sticker);

    void addAudio(BaseAudioBean audio);

    void insertSticker(int start, PIPVideoSticker obj, boolean needUpdate, boolean fromCopy);

    void removeAudio(BaseAudioBean audio);

    void removePipSticker(PIPVideoSticker sticker);

    void updatePipBlend(PIPVideoSticker s, boolean keyFrames);

    void insertAudio(BaseAudioBean audio);

    /**
     * 分割音频
     */
    BaseAudioBean splitAudio(BaseAudioBean audio, long time);

    void trimAudio(BaseAudioBean audio);

    void updateAudio(BaseAudioBean audio);

    PIPVideoSticker getStickerAt(long time);

    void updateAudioInflexion(BaseAudioBean bean);

}
