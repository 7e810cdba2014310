/*
 * Async result callback delivering light effect beans or an error code and message.
 */
package app.material.callback;

import com.media.editor.material.bean.LightEffectBean;

import java.util.List;

public interface LightEffectCallback {
    void onLoaded(List<LightEffectBean> lightEffectList);
    void onError(int errorCode, String msg);
}
