/*
 * Callback delivering film title lists on load and on update, plus error and cancel notifications.
 */
package app.material.callback;

import com.media.editor.material.bean.FilmTitleBean;

import java.util.List;

public interface FilmTitleCallback {
    void onLoaded(List<FilmTitleBean> filmTitles);
    void onUpdated(List<FilmTitleBean> filmTitles);
    void onError(int errorCode, String msg);
    void onCancel();
}
