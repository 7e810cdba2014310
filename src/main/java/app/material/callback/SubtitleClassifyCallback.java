/*
 * Async result callback delivering subtitle classify beans or an error code and message.
 */
package app.material.callback;

import com.media.editor.material.bean.SubtitleClassifyBean;

import java.util.List;

public interface SubtitleClassifyCallback {
    void onLoaded(List<SubtitleClassifyBean> subtitleClassifyList);
    void onError(int errorCode, String msg);
}
