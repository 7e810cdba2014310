/*
 * Async result callback delivering typeface beans, or an error code with message.
 */
package app.material.callback;

import com.media.editor.material.bean.TypefaceBean;

import java.util.List;

public interface TypefaceCallback {
    void onLoaded(List<TypefaceBean> filmTitles);
    void onError(int errorCode, String msg);
}
