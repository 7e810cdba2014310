/*
 * Callback delivering one VideoAnimBean, or an error code with message.
 */
package app.material.callback;

import com.media.editor.material.bean.VideoAnimBean;

public interface VideoAnimCallback {
    void onLoaded(VideoAnimBean videoAnimBean);
    void onError(int errorCode, String msg);
}
