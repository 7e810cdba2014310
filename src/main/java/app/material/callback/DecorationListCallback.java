/*
 * Async result callback delivering a decoration bean list or an error code and message.
 */
package app.material.callback;

import com.media.editor.material.bean.DecorationBean;

import java.util.List;

public interface DecorationListCallback {
    void onLoaded(List<DecorationBean> decorationBeans);
    void onError(int errorCode, String msg);
}
