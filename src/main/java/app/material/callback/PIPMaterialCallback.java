/*
 * Async result callback delivering picture-in-picture beans, or an error code with message.
 */
package app.material.callback;

import com.media.editor.material.bean.PIPMaterialBean;

import java.util.List;

public interface PIPMaterialCallback {
    void onLoaded(List<PIPMaterialBean> pipList);
    void onError(int errorCode, String msg);
}
