/*
 * Async result callback delivering sticker classify beans or an error code and message.
 */
package app.material.callback;

import com.media.editor.material.bean.StickerClassifyBean;

import java.util.List;

public interface StickerClassifyCallback {
    void onLoaded(List<StickerClassifyBean> stickerClassifyList);
    void onError(int errorCode, String msg);
}
