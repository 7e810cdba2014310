/*
 * Async result callback delivering decoration beans, or an error code with message.
 */
package app.material.callback;

import com.media.editor.material.bean.DecorationBean;

import java.util.List;

public interface DecorationCallback {
    void onLoaded(List<DecorationBean> decorationList);
    void onError(int errorCode, String msg);
}
