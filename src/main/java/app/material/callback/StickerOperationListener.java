/*
 * Listener receiving sticker editing events, each tagged with a MaterialTypeEnum and usually a
 * MaterialCompoundStatus: adding a sticker from a bean, changing its text, modifying, deleting and
 * operating on stickers.
 */
package app.material.callback;

import com.media.editor.material.bean.MaterialCompoundStatus;
import com.media.editor.material.bean.MaterialTypeEnum;
import com.media.editor.material.bean.StickerBean;
import com.media.editor.video.data.BaseSticker;

public interface StickerOperationListener {
    void stickerAdd(MaterialTypeEnum type, MaterialCompoundStatus needSetAudio, StickerBean materialBean);
    void stickerEditTextContent(String content);
    /**
     * The four-argument overload adds the isSingleDo flag; the three-argument one omits it.
     */
    void stickerModify(MaterialTypeEnum type, BaseSticker sticker, MaterialCompoundStatus status,boolean isSingleDo);
    void stickerModify(MaterialTypeEnum type, BaseSticker sticker, MaterialCompoundStatus status);

    /**
     * Unlike stickerModify, this identifies the target by an int rather than a sticker object,
     * plus a selectTag flag.
     */
    void stickerPreviewDelete(MaterialTypeEnum type, int material, MaterialCompoundStatus status,boolean selectTag);

    void stickerCurDelete(MaterialTypeEnum type, MaterialCompoundStatus status);

    void stickerOperate(MaterialTypeEnum type, MaterialCompoundStatus status);
}
