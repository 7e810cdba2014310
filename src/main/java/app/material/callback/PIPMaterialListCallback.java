/*
 * Async result callback delivering a picture-in-picture material list or an error code and
 * message.
 */
package app.material.callback;

import com.media.editor.material.bean.PIPMaterialBean;

import java.util.List;

public interface PIPMaterialListCallback {
    void onLoaded(List<PIPMaterialBean> LibraryMaterialList);
    void onError(int errorCode, String msg);
}
