/*
 * Async result callback delivering sticker animation classify beans, or an error code and its
 * message.
 */
package app.material.callback;

import com.media.editor.material.bean.StickerAnimationClassifyBean;

import java.util.List;

public interface StickerAnimationClassifyCallback {
    void onLoaded(List<StickerAnimationClassifyBean> stickerAnimationClassifyList);
    void onError(int errorCode, String msg);
}
