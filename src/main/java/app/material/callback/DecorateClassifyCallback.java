/*
 * Async result callback delivering decorate classify beans or an error code and message.
 */
package app.material.callback;

import com.media.editor.material.bean.DecorateClassifyBean;

import java.util.List;

public interface DecorateClassifyCallback {
    void onLoaded(List<DecorateClassifyBean> tags);
    void onError(int errorCode, String msg);
}
