/*
 * Async result callback delivering media tag beans, or an error code with message.
 */
package app.material.callback;

import com.media.editor.material.bean.MediaTagBean;

import java.util.List;

public interface MediaTagCallback {
    void onLoaded(List<MediaTagBean> mediaTagList);
    void onError(int errorCode, String msg);
}
