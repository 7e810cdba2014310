/*
 * Callback delivering one PlayCourseBean, or an error code with message.
 */
package app.material.callback;

import com.media.editor.material.bean.PlayCourseBean;

public interface PlayCourseCallback {
    void onLoaded(PlayCourseBean playCourseBean);
    void onError(int errorCode, String msg);
}
